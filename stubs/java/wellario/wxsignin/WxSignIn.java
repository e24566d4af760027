package wellario.wxsignin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WeChat's sign-in service: the exchange of an auth code for the user's union id and
 * profile, which is done at WeChat's own servers and cannot be had here. It makes no network call:
 * the union id is derived from the code alone ("wx" + code), so the same code always signs in the
 * same person.
 */
public class WxSignIn {
	/**
	 * appId and appSecret are ignored and every code is accepted, unlike WeChat's sign-in service,
	 * which rejects an unknown app, a wrong secret, or a code that is invalid or already used.
	 */
	public static Map<String, String> exchangeCode(String appId, String appSecret, String code) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("unionid", "wx" + code);
		user.put("nickname", "微信用户" + code);
		user.put("headimgurl", "");
		return user;
	}
}
