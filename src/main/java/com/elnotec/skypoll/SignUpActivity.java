/*
 * Creates a Parse account from the username and password fields. On success Parse makes it the
 * current user and the screen closes. Otherwise the error text is shown as a toast and the form
 * stays open for another try.
 */
package com.elnotec.skypoll;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class SignUpActivity extends Activity implements View.OnClickListener {
	EditText username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_up);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.sign_up_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = username.getText().toString().trim();
		// Only the name is trimmed; spaces in a password are kept.
		String pass = password.getText().toString();
		// An empty field sends nothing and shows no message.
		if (!name.equals("") && !pass.equals("")) {
			ParseUser user = new ParseUser();
			user.setUsername(name);
			user.setPassword(pass);
			user.signUpInBackground(new SignUpCallback() {
				public void done(ParseException e) {
					if (e == null)
						finish();
					else
						Toast.makeText(SignUpActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
