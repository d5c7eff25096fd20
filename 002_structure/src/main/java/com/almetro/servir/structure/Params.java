/*
 * Builds three URL-decoded filter values from arguments one to three; argument zero is skipped.
 */
package com.almetro.servir.structure;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Params {
	
	String nivelGobierno, clasificacionFuncional, sectorGobierno;

	public static Params fromArgs(String[] args){
		Params params = null;
		// Fewer than four arguments give null; a decoding failure still returns the object with
		// unset fields.
		if (args.length >= 4) {
			params = new Params();
			try {
				params.nivelGobierno = URLDecoder.decode(args[1], "utf-8");
				params.clasificacionFuncional = URLDecoder.decode(args[2], "utf-8");
				params.sectorGobierno = URLDecoder.decode(args[3], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return params;		
	}

}
