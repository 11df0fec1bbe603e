/*
 * Checks the My account screen against a CloudServer account: the profile values it shows,
 * renaming first and last name, changing the password, and the same actions after the cloud ends
 * all sessions. Before each test the account ann is created with extra fields and signed in, and
 * the "myaccount" menu is built. Tests read the ann JSON object afterwards to see what the server
 * stored. Each helper taps a row, follows to its edit screen, types, sends and waits for a dialog.
 */
package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.AccountItemView;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/** My account (MyaccountFragment): the stored profile, and changing names and password through editUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	private CloudServer cloud;
	private JSONObject ann;
	private Activity menu;

	@Before
	public void signedIn() throws Exception {
		cloud = CloudServer.start();
		// put returns the same JSONObject, so ann is the server record with userName, firstName
		// and givenName added; givenName is what the last-name row shows.
		ann = cloud.addAccount("ann", "secret1", true).put("userName", "ann@home.example").put("firstName", "Ann").put("givenName", "Lee");
		Phone.signIn("ann", "secret1");
		menu = Phone.menu("myaccount");
	}

	private String shown(int item) {
		// The value text of one AccountItemView row of the current menu.
		return ((AccountItemView) menu.findViewById(item)).getValueText();
	}

	/**
	 * Waits for the dialog with string resource shown, success or error, and returns the edit
	 * screen.
	 */
	private Activity sendName(int item, int field, String name, int shown) throws Exception {
		Phone.tap(menu, item);
		Activity edit = Host.follow(menu);
		Phone.type(edit, field, name);
		Phone.tap(edit, R.id.edit_btn);
		Phone.until(() -> dialog().contains(str(shown)));
		return edit;
	}

	private void rename(int item, int field, String name) throws Exception {
		// The same firstname_update text is expected for first- and last-name changes alike.
		Activity edit = sendName(item, field, name, R.string.firstname_update);
		Phone.tapDialog(R.id.ok_btn);
		// OK on the success dialog closes the edit screen.
		assertTrue(edit.isFinishing());
	}

	private Activity changePassword(String old, String now, String again) throws Exception {
		Phone.tap(menu, R.id.password_aiv);
		Activity edit = Host.follow(menu);
		Phone.type(edit, R.id.oldpwd_et, old);
		Phone.type(edit, R.id.newpwd_et, now);
		Phone.type(edit, R.id.confirmpwd_et, again);
		Phone.tap(edit, R.id.edit_btn);
		// Any dialog ends the wait, because callers expect a mismatch, a wrong old password or
		// success.
		Phone.until(() -> !dialog().isEmpty());
		return edit;
	}

	@Test
	public void showsProfileAndChangesNames() throws Exception {
		// The username row shows the account name "ann", and the email row shows the userName
		// value.
		assertEquals("Ann Lee ann ann@home.example", shown(R.id.firstname_aiv) + " " + shown(R.id.lastname_aiv) + " "
				+ shown(R.id.username_aiv) + " " + shown(R.id.email_aiv));
		rename(R.id.firstname_aiv, R.id.firstname_et, "Anna");
		rename(R.id.lastname_aiv, R.id.lastname_et, "Leigh");
		assertEquals("Anna Leigh", ann.getString("firstName") + " " + ann.getString("givenName"));
		// A newly built menu shows the renamed values.
		menu = Phone.menu("myaccount");
		assertEquals("Anna Leigh", shown(R.id.firstname_aiv) + " " + shown(R.id.lastname_aiv));
	}

	@Test
	public void passwordChangeNeedsTheOldOneThenSignsOut() throws Exception {
		changePassword("secret1", "secret2", "secret3");
		assertTrue(dialog().contains(str(R.string.confirm_password_not_match)));
		changePassword("wrong12", "secret2", "secret2");
		assertTrue(dialog().contains("The old password is wrong"));
		Activity edit = changePassword("secret1", "secret2", "secret2");
		assertTrue(dialog().contains(str(R.string.password_update_successed)));
		Phone.tapDialog(R.id.ok_btn);
		// After success, OK leads to the login screen, the login flag is cleared and the server
		// record holds the new password.
		assertEquals(LoginActivity.class.getName(), Phone.next(edit));
		assertFalse(Phone.sp().readBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL));
		assertEquals("secret2", ann.getString("password"));
	}

	@Test
	public void staleTokenChangesNothing() throws Exception {
		// The stored token no longer matches any session on the server.
		cloud.endSessions();
		// The name change fails with network_error, and the edit screen stays open.
		Activity edit = sendName(R.id.firstname_aiv, R.id.firstname_et, "Anna", R.string.network_error);
		assertFalse(edit.isFinishing());
		changePassword("secret1", "secret2", "secret2");
		assertTrue(dialog().contains("userId or token error"));
		// Neither change reached the server record, and the menu still shows the old name.
		assertEquals("Ann secret1", ann.getString("firstName") + " " + ann.getString("password"));
		assertEquals("Ann", Phone.menu("myaccount").<AccountItemView>findViewById(R.id.firstname_aiv).getValueText());
	}
}
