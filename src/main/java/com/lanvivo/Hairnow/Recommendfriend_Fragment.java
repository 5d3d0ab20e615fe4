/*
 * Collects a customer's and a friend's name, email and telephone, checks them, and posts them with
 * a timestamp to a referral web service. onCreateView wires the views, the header and the send
 * button. The click handler copies the inputs into string fields and stops at the first empty or
 * malformed one; only when all pass does it start RecmndFriendAsync. That task reads those same
 * string fields off the UI thread and reports back through onPostExecute. When
 * PromotionAdapter.recommend_click is set, the header shows a back arrow leading to
 * PromotionFragment.
 */
package com.lanvivo.Hairnow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.PromotionAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Recommendfriend_Fragment extends Fragment {

	EditText yourname, youremail, yourtelephone, friendsname, friendsemail,
			friendstelephone, friendsappointment;
	/**
	 * Trimmed on every tap of send, so a field holding only spaces counts as empty in the length
	 * checks.
	 */
	String yournametext, youremailtext, yourtelephonetext, friendsnametext,
			friendsemailtext, friendstelephonetext, friendsappointmenttext;
	String emailPattern;

	ImageView sendbtn;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Built once for each view; HH is the 24-hour clock, so a tap at 2:07 pm gives a time part of
	 * 14:07.
	 */
	private SimpleDateFormat dateFormat;
	private Date date;

	TextView recmnd_top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootview = inflater.inflate(
				R.layout.recommendfriend_fragment, container, false);

		// MenuNew holds the header views statically and shares them with other screens, so each
		// screen sets its own title when its view is created.
		MenuNew.textViewHeader.setText("Customer Referral");

		yourname = (EditText) rootview.findViewById(R.id.yourname);
		youremail = (EditText) rootview.findViewById(R.id.youremail);
		sendbtn = (ImageView) rootview.findViewById(R.id.sendbtn);
		yourtelephone = (EditText) rootview.findViewById(R.id.yourtelephone);
		friendsname = (EditText) rootview.findViewById(R.id.friendsname);
		friendsemail = (EditText) rootview.findViewById(R.id.friendsemail);
		friendstelephone = (EditText) rootview
				.findViewById(R.id.friendstelephone);
		recmnd_top = (TextView)rootview.findViewById(R.id.recmnd_top);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		// With no stored value the default is null, which the TextView shows as empty text.
		recmnd_top.setText(preferences.getString("recmnd_top", null));

		dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		date = new Date();

		// The flag is static in PromotionAdapter and is cleared by SocialMediaFragment. When it is
		// true, the menu icon is swapped for a back arrow. When it is false, the header icons are
		// left as the previous screen set them.
		if (PromotionAdapter.recommend_click == true) {

			MenuNew.imageViewBack.setVisibility(View.VISIBLE);
			MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
			MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PromotionFragment promotionFragment = new PromotionFragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					// replace removes this fragment from the main frame, and no back stack entry
					// is added, so the system back key does not return here.
					ft.replace(R.id.frame_maincontainer, promotionFragment);
					ft.commit();

				}
			});

		}

		sendbtn.setOnClickListener(new View.OnClickListener() {

			// setBackground needs API 16, and these annotations silence lint for the whole
			// handler.
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {

				yournametext = yourname.getText().toString().trim();
				youremailtext = youremail.getText().toString().trim();
				yourtelephonetext = yourtelephone.getText().toString().trim();
				friendsnametext = friendsname.getText().toString().trim();
				friendsemailtext = friendsemail.getText().toString().trim();
				friendstelephonetext = friendstelephone.getText().toString()
						.trim();

				emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

				ConnectivityManager connMgr = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

				// Connectivity is checked before any field: when offline only the toast appears
				// and no field is marked.
				if (networkInfo != null && networkInfo.isConnected()) {
					// Checks run in this order and stop at the first failure. Only that field
					// turns red and nothing is sent. Example: name filled and own email "anna@"
					// marks youremail red, and the phone and friend fields are not checked. A
					// field turned red on an earlier tap stays red until a full pass resets all
					// six below.
					if (yournametext.length() == 0) {
						yourname.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (youremailtext.length() == 0) {
						youremail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (!isValidEmail(youremailtext)) {
						youremail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (yourtelephonetext.length() == 0) {
						yourtelephone.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (friendsnametext.length() == 0) {
						friendsname.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (friendsemailtext.length() == 0) {
						friendsemail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (!isValidEmail(friendsemailtext)) {
						friendsemail.setBackground(getResources().getDrawable(
								R.drawable.redout));
					} else if (friendstelephonetext.length() == 0) {
						friendstelephone.setBackground(getResources()
								.getDrawable(R.drawable.redout));
					} else {

						// Reaching this branch means every check passed. All six backgrounds are
						// restored, including any left red by earlier taps.
						yourname.setBackground(getResources().getDrawable(
								R.drawable.text_field_friend));
						youremail.setBackground(getResources().getDrawable(
								R.drawable.text_field_friend));
						yourtelephone
								.setBackground(getResources().getDrawable(
										R.drawable.text_field_friend));
						friendsname.setBackground(getResources().getDrawable(
								R.drawable.text_field_friend));
						friendsemail.setBackground(getResources().getDrawable(
								R.drawable.text_field_friend));
						friendstelephone.setBackground(getResources()
								.getDrawable(R.drawable.text_field_friend));

						// The background task reads the texts captured above in yournametext and
						// the rest, not the views; the time sent is the time of this tap.
						date = new Date();
						new RecmndFriendAsync().execute();
					}

				} else {
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
				}

			}
		});

		return rootview;
	}

	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Posts the referral as multipart form fields. Once a JSON reply has arrived, onPostExecute
	 * clears the inputs and confirms; otherwise it says so and keeps them.
	 */
	public class RecmndFriendAsync extends AsyncTask<Void, Void, Boolean> {

		HttpResponse httpResponse;

		/**
		 * Builds a seven-part multipart body from the string fields and posts it. It returns true
		 * only when the request completes and the reply parses as JSON. Any exception from the
		 * network, reading the body or parsing is caught, and the method falls through to false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			try {

				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				HttpClient httpclient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				String url = "https://www.referral-service.example/hairnow/app/friends.php?";
				HttpPost httppost = new HttpPost(url);

				entity.addPart("my_name", new StringBody(yournametext));
				entity.addPart("my_telephone", new StringBody(
						yourtelephonetext));
				entity.addPart("my_email", new StringBody(youremailtext));
				entity.addPart("f_name", new StringBody(friendsnametext));
				entity.addPart("f_telephone", new StringBody(
						friendstelephonetext));
				entity.addPart("f_email", new StringBody(friendsemailtext));
				// The date was set in the click handler just before execute and is only formatted
				// here, on the background thread.
				entity.addPart("time", new StringBody(dateFormat
						.format(date)));

				httppost.setEntity(entity);

				HttpResponse response = httpclient.execute(httppost,
						localContext);
				HttpEntity resEntity = response.getEntity();

				String Response = "";

				if (response != null) {
					Response = EntityUtils.toString(resEntity);
					// parsed only to reject a non-JSON reply
					new JSONObject(Response);

				}

				Log.e("response", Response);
				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				yourname.setText("");
				youremail.setText("");
				yourtelephone.setText("");
				friendsname.setText("");
				friendsemail.setText("");
				friendstelephone.setText("");
				Toast.makeText(yourname.getContext(),
						"Successfully Recommend", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(yourname.getContext(), "Please try again", Toast.LENGTH_LONG).show();
			}
		}
	}
}
