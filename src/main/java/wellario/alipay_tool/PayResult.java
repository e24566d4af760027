/*
 * Pulls resultStatus and result out of the payment SDK's result text once, in the constructor, and
 * keeps them for the getters. A key missing from both formats leaves its field null.
 */
package wellario.alipay_tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the payment SDK's result text: either "resultStatus={9000};memo={...};result={...}" or a
 * result map's text "{resultStatus=9000, result=..., memo=...}". "9000" means paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = find(rawResult, "resultStatus");
		result = find(rawResult, "result");
	}

	private static String find(String raw, String key) {
		// Braced form first. For "resultStatus={9000};memo={}" the lazy group stops at the first
		// "}" that is followed by ";" or the end, which gives "9000".
		Matcher m = Pattern.compile("\\b" + key + "=\\{(.*?)\\}(;|$)").matcher(raw);
		if (m.find()) {
			return m.group(1);
		}
		// Map form as a fallback. The value runs to the next comma or "}", so "{resultStatus=9000,
		// result=ok}" gives "9000".
		m = Pattern.compile("\\b" + key + "=([^,}]*)").matcher(raw);
		return m.find() ? m.group(1) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
