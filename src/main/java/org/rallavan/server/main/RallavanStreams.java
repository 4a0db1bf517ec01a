package org.rallavan.server.main;

import org.zinutils.streamedlogger.ThreadLabels;

/** Labels the server's threads in its log. */
public class RallavanStreams extends ThreadLabels {
}
