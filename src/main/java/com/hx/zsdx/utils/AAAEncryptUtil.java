/*
 * Encrypts and decrypts a card string by running an external executable at a fixed path, passing
 * the encrypt or decrypt verb, the card and the key as separate arguments, and returning what the
 * tool prints to stdout. Both public methods go through the private exec. It returns null if the
 * process cannot start, if reading its output fails or if the tool exits with a non-zero status.
 */
package com.hx.zsdx.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AAAEncryptUtil {
	
	private static final String ENCRYPTOR_PATH = "/opt/qrcode-server/test3des";
	private static final String ENCRYPT = "encrypt";
	private static final String DECRYPT = "decrypt";

	/**
	 * The key is passed unchanged as the last argument of every tool call.
	 */
	private final String secureKey;

	public AAAEncryptUtil(String securtyKey) {
		this.secureKey = securtyKey;
	}

	public String encrypt(String card) {
		// A null or empty card returns null without starting a process.
		if (card != null && card.length() > 0) {
			StringBuilder result = exec(new String[] { ENCRYPTOR_PATH, ENCRYPT, card, secureKey });
			if(result != null) {
				return result.toString();
			}
		}
		return null;
	}

	public String decrypt(String card) {
		if (card != null && card.length() > 0) {
			StringBuilder result = exec(new String[] { ENCRYPTOR_PATH, DECRYPT, card, secureKey });
			if (result != null) {
				return result.toString();
			}
		}
		return null;
	}

	private StringBuilder exec(String cmd) {
		return exec(cmd.trim().split("\\s+"));
	}

	/**
	 * Stdout is read to the end before waitFor, so the child cannot stall on a full output pipe.
	 * Returns null if the process cannot start, a read fails or the tool exits with a non-zero
	 * status.
	 */
	private StringBuilder exec(String[] cmdarray) {
		Process process = null;
		BufferedReader stdoutReader = null;
		StringBuilder sb = null;
		try {
			process = Runtime.getRuntime().exec(cmdarray);
			InputStream stdout = process.getInputStream();
			stdoutReader = new BufferedReader(new InputStreamReader(stdout));
			sb = new StringBuilder();
			String line = null;
			while ((line = stdoutReader.readLine()) != null) {
				// Lines are appended with no separator, so output spread over several lines comes
				// back as one string.
				sb.append(line);
			}
			try {
				if (process.waitFor() != 0) {
					sb = null;
				}
			} catch (InterruptedException e) {
			}
		} catch (IOException ioe) {
			sb = null;
		} finally {
			if (stdoutReader != null) {
				try {
					stdoutReader.close();
				} catch (IOException ioe) {
				}
			}
			if (process != null) {
				// The child is destroyed on every path, including after a normal exit.
				process.destroy();
			}
		}
		return sb;
	}

}
