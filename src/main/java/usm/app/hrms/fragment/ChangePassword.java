/*
 * Checks the three password fields in a fixed order and toasts the first rule that fails. Only
 * when all checks pass and the device is online does it post the user id and the three passwords
 * to the change-password URL. The server reply comes back to getData, which clears the fields on
 * success and toasts the server's message.
 */
package usm.app.hrms.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;

/**
 * Drawer screen where a logged-in user changes the password, giving the current one. The rules
 * are those of ResetPassword: no spaces, at least 6 characters, new and confirm alike.
 */
public class ChangePassword extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    EditText oldPassword, newPassword, confirmPassword;
    AppSharedPreferences mAppSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        oldPassword = v.findViewById(R.id.ed_old_password);
        newPassword = v.findViewById(R.id.ed_new_password);
        confirmPassword = v.findViewById(R.id.ed_confirm_password);
        TextView tvSubmit = v.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        return v;
    }

    @Override
    public void onClick(View view) {
        String oldPass = oldPassword.getText().toString();
        String newPass = newPassword.getText().toString();
        String confirmPass = confirmPassword.getText().toString();
        // Because of trim(), a field holding only spaces counts as empty; the old password gets no
        // further checks.
        if (oldPass.trim().equals("")) {
            CommonUtil.toastMethod(getActivity(), "Please enter old password");
        } else if (newPass.trim().equals("")) {
            CommonUtil.toastMethod(getActivity(), "Please enter new password");
        } else if (confirmPass.trim().equals("")) {
            CommonUtil.toastMethod(getActivity(), "Please enter confirm password");
        } else if (newPass.contains(" ") || confirmPass.contains(" ")) {
            CommonUtil.toastMethod(getActivity(), "No Spaces Allowed");
        } else if (!newPass.equals(confirmPass)) {
            CommonUtil.toastMethod(getActivity(), "New password and confirm password does not match");
        } else if (newPass.length() < 6) {
            CommonUtil.toastMethod(getActivity(), "New password and Confirm password should be minimum 6 characters");
        } else if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            Uri.Builder parameters = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("old_password", oldPass)
                    .appendQueryParameter("new_password", newPass)
                    .appendQueryParameter("new_password_confirmation", confirmPass);
            // The fragment is passed as the NetworkGetter, so the reply arrives in getData.
            new AsyncTaskService(this, getActivity(), Urls.BaseUrl + Urls.changePassUrl, parameters, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.getString("message");
            // Status is compared as text; a JSON boolean true also matches, since getString turns
            // it into "true".
            if (jsonObject.getString("status").equals("true")) {
                oldPassword.setText("");
                newPassword.setText("");
                confirmPassword.setText("");
            } else if (jsonObject.has("errors")) {
                // As elsewhere in the app, the last error follows the message.
                JSONArray errors = jsonObject.getJSONArray("errors");
                // Example: message "Validation failed." with errors ["a", "Old password is wrong"]
                // gives "Validation failed.Old password is wrong", with no separator added.
                message = (message + errors.getString(errors.length() - 1)).trim();
            }
            CommonUtil.toastMethod(getActivity(), message);
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }
}
