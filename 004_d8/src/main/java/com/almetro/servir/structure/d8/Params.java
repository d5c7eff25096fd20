/*
 * Turns command-line arguments into a Params with the URL-decoded second and third arguments, or
 * null when fewer than three are given.
 */
package com.almetro.servir.structure.d8;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Params {
	String nivelGobierno;
	String clasificacionFuncional;

	public static Params fromArgs(String[] args) {
		Params params = null;

		if (args.length >= 3) {
			params = new Params();

			try {
				// Index 0 is skipped here because Report reads it as the properties directory.
				params.nivelGobierno = URLDecoder.decode(args[1], "utf-8");
				params.clasificacionFuncional = URLDecoder.decode(args[2], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("wrong params");
		}

		return params;
	}
}
