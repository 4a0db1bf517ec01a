package org.flasck.flas.tokenizers;

import org.flasck.flas.blockForm.InputPosition;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ValidIdentifierToken {
	public String text;
	public InputPosition location;
}
