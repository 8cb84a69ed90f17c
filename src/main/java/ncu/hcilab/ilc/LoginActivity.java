/*
 * Shows a login screen that first asks for an invite code and then offers anonymous or Facebook
 * sign-in, both of which open SingleMainActivity. Whether a valid code was already entered is read
 * from shared preferences at creation and written once a valid code is submitted, and it decides
 * which panels are visible. Facebook session changes arrive through the status callback, which the
 * UiLifecycleHelper drives from the lifecycle methods forwarded to it. Each session change and
 * each fetched profile ends in updateUI, which opens the main screen once a session is open and a
 * user is known.
 */
package ncu.hcilab.ilc;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

public class LoginActivity extends FragmentActivity {
	private GridView actionmenuView;
	private EditText invitecodeEditText;
	private LinearLayout invitecodePanel,signinPanel;
	private Button submitcodeButton,anonyloginButton;
	
	private LoginButton fbloginButton;
	private UiLifecycleHelper uiHelper;
	private GraphUser user;
	
	/**
	 * Key under which the pending action's enum name is read back from the saved-instance bundle
	 * in onCreate.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "ncu.hcilab.ilc.LoginActivity:PendingAction";
	private enum PendingAction {
	    NONE,
	    POST_PHOTO,
	    POST_STATUS_UPDATE
	}

	/**
	 * Starts as NONE; onSessionStateChange and handlePendingAction both set it back to NONE.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	
	/**
	 * Receives every session state change that uiHelper reports and passes it to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
	@Override
	//  建立時的動作
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	    
  	  	// setObject must run first because loadComponents changes the visibility of the views that
  	  	// setObject looks up.
  	  	setObject();
  	  	loadComponents();
  	  	
		// The helper is built around the status callback and given the saved bundle, matching the
		// onSaveInstanceState forwarding below.
		uiHelper = new UiLifecycleHelper(this, callback);
	    uiHelper.onCreate(savedInstanceState);

	    if (savedInstanceState != null) {
	        String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
	        if (name != null) {
	            // valueOf throws IllegalArgumentException if the stored name matches none of the
	            // enum constants.
	            pendingAction = PendingAction.valueOf(name);
	        }
	    }
	}
	private void setObject(){
		actionmenuView = findViewById(R.id.Login_ActionMenuView);
		invitecodeEditText = findViewById(R.id.Login_InviteCodeEditText);
		invitecodePanel = findViewById(R.id.Login_InviteCodePanel);
		signinPanel = findViewById(R.id.Login_SigninPanel);
		
  	  	submitcodeButton = findViewById(R.id.Login_SubmitInviteCodeButton);
  	  	
  	  	fbloginButton = findViewById(R.id.Login_FBLoginButton);
  	  	anonyloginButton = findViewById(R.id.Login_AnonymousLoginButton);
  	  
  	  	anonyloginButton.setOnClickListener(anonyloginButtonClick);
  	  	submitcodeButton.setOnClickListener(submitButtonClick);
	    
	    fbloginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
	        @Override
	        public void onUserInfoFetched(GraphUser user) {
	            // The user is stored before updateUI because updateUI only opens the main screen
	            // when user is non-null.
	            LoginActivity.this.user = user;
	            updateUI();
	            handlePendingAction();
	        }
	    });
	}
	
	// 檢查是否輸入過邀請碼
	private void loadComponents(){
		// 檢查是否輸入過邀請碼
		SharedPreferences pref = getSharedPreferences(DefaultSetting.PrefKey, MODE_PRIVATE);
		// Falls back to DefaultSetting.EnteredInviteCode when "KEY_Invited" has never been
		// written, that is, before the first valid code.
		boolean isinviteorNot = pref.getBoolean("KEY_Invited", DefaultSetting.EnteredInviteCode);
		
		// Exactly one of the two states is shown: the invite panel alone, or the sign-in panel
		// together with the action menu.
		if (!isinviteorNot) {
			invitecodePanel.setVisibility(View.VISIBLE);
			signinPanel.setVisibility(View.GONE);
			actionmenuView.setVisibility(View.GONE);
		} else {
			invitecodePanel.setVisibility(View.GONE);
			signinPanel.setVisibility(View.VISIBLE);
			actionmenuView.setVisibility(View.VISIBLE);
		}
	}

	///////////////////////////////////////事件
	// 輸入邀請碼按鈕的事件
	private View.OnClickListener submitButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			String invitecode = invitecodeEditText.getText().toString();

			// Both checks must pass: the text has exactly 8 characters and
			// DefaultSetting.InviteCode contains it. Otherwise only a toast is shown and nothing
			// is stored.
			if ((invitecode.length() == 8)
					&& (DefaultSetting.InviteCode.contains(invitecode))) {
				// 更新資訊
				SharedPreferences pref = getSharedPreferences(
						DefaultSetting.PrefKey, MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("KEY_Invited", true);
				// commit writes synchronously, so loadComponents reads the flag as true on the
				// next launch and skips the invite panel.
				editor.commit();
				// 更換畫面
				invitecodePanel.setVisibility(View.GONE);
				signinPanel.setVisibility(View.VISIBLE);
				actionmenuView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(LoginActivity.this, "邀請序號錯誤", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener anonyloginButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(LoginActivity.this, SingleMainActivity.class);
			Bundle bundle = new Bundle();
			// Only the "UserName" extra is set; no "UserID" is passed for anonymous use.
			bundle.putString("UserName", "Anonymous");
			i.putExtras(bundle);
			startActivity(i);
		}
	};
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Each lifecycle callback is forwarded to uiHelper so that Facebook session tracking
	    // follows the activity's own lifecycle.
	    uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	/////////////////////////// Helper
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    // A cancel or authorization error shows the dialog only while an action is pending. With
	    // no pending action it falls through to updateUI alone.
	    if (pendingAction != PendingAction.NONE &&
	            (exception instanceof FacebookOperationCanceledException ||
	            exception instanceof FacebookAuthorizationException)) {
	            new AlertDialog.Builder(LoginActivity.this)
	                .setTitle("取消")
	                .setMessage("未獲授權")
	                .setPositiveButton("OK", null)
	                .show();
	        pendingAction = PendingAction.NONE;
	    } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
	        // A refreshed token runs any pending action; handlePendingAction clears it either way.
	        handlePendingAction();
	    }
	    // Runs after either branch, so every state change re-checks whether the main screen can be
	    // opened.
	    updateUI();
	}

	private void updateUI() {
	    Session session = Session.getActiveSession();
	    // The session can open before the profile arrives; navigation then waits until
	    // onUserInfoFetched has stored the user and calls this again.
	    boolean enableButtons = (session != null && session.isOpened());

	    if (enableButtons && user != null) {
	    	//登入成功，進入主畫面
	    	Intent i = new Intent(LoginActivity.this, SingleMainActivity.class);
	        startActivity(i);
	    }
	}

	@SuppressWarnings("incomplete-switch")
	private void handlePendingAction() {
	    // The action is copied and cleared before dispatch, so each pending action is consumed at
	    // most once.
	    PendingAction previouslyPendingAction = pendingAction;
	    pendingAction = PendingAction.NONE;

	    switch (previouslyPendingAction) {
	    }
	}
}
