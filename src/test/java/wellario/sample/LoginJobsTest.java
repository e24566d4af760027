package wellario.sample;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs A1-A8: logging in, registering, resetting and changing the password. */
public class LoginJobsTest extends AppTestBase {

	@Test
	public void savedLoginOpensTheHomePage() {
		launchHome();
	}

	@Test
	public void loginWithPhoneAndPasswordSavesIt() {
		launch(null, null);
		screen(MyLogin.class);
		type(R.id.login_username_edit, "13800000001");
		type(R.id.login_userpass_epass, "123456");
		tap(R.id.login_loginbtn);
		screen(MyAppIndex.class);
		assertEquals("13800000001", RuntimeEnvironment.getApplication()
				.getSharedPreferences("wellario", Context.MODE_PRIVATE).getString("phone", "0"));
	}
}
