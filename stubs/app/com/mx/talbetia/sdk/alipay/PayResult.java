/*
 * Stand-in for the Alipay SDK's result reader (the billing service is not rebuilt here): reads the
 * result string that Pay posts, "resultStatus={..};memo={..};result={..}".
 */
package com.mx.talbetia.sdk.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
	private String resultStatus;

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		// Each part is key={value}; a value runs to the "}" that closes the part.
		Matcher part = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL).matcher(raw);
		while (part.find()) {
			if (part.group(1).equals("resultStatus")) {
				resultStatus = part.group(2);
			}
		}
	}

	/** "9000" paid, "8000" awaiting confirmation, anything else not paid. */
	public String getResultStatus() {
		return resultStatus;
	}
}
