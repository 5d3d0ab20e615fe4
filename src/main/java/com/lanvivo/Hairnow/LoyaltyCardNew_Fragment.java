/*
 * Shows the loyalty cards stored locally in the "loyalty_two" table, for rows whose id matches the
 * saved "s_get_id", in both a list and a grid. When the device is online, it also asks a web
 * service which card numbers belong to this device. onCreateView loads the local rows and builds
 * both adapters over one shared list, then starts SetCard. When the preferences show a completed
 * card that has not yet been reset, it offers a reset, and when the user is not logged in, it
 * shows a login or register prompt. Card numbers from the service (SetCard) and from the "Saloon"
 * table (onResume) collect in the static storedCardsList. The scan button uses that list to choose
 * which card number to store as "cardno" before it opens the QR scan screen.
 */
package com.lanvivo.Hairnow;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.Hairnow.adapter.Loyalty_gridAdapter;
import com.lanvivo.Hairnow.adapter.Loyalty_listAdapter;
import com.lanvivo.Hairnow.adapter.PromotionAdapter;
import com.lanvivo.Hairnow.utility.JSONParser;
import com.lanvivo.skeleton.CardDetail_Class;
import com.lanvivo.skeleton.ParseOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyCardNew_Fragment extends Fragment
{

	/**
	 * Static, so it keeps its value across fragment instances. ResetCard sets it to true after a
	 * successful reset, and from then on onCreateView no longer shows the congratulations dialog.
	 */
	public static boolean reset_done = false;
	public static boolean on_loyalty;
	
	ListView lv_loyaltyl;
	Loyalty_listAdapter l_listadapter;
	GridView gridView;
	Loyalty_gridAdapter grid_adapter;
	ArrayList<CardDetail_Class> list_cardsDetail;
	SQLiteDatabase database;
	ParseOpenHelper po_helper;
	SharedPreferences preferences;
	Editor editor;
	ProgressDialog progres;
	String id;
	/**
	 * Twelve identical star drawables, passed to the list adapter.
	 */
	int[] prgmImages = { R.drawable.star1, R.drawable.star1, R.drawable.star1,
			R.drawable.star1, R.drawable.star1, R.drawable.star1,
			R.drawable.star1, R.drawable.star1, R.drawable.star1,
			R.drawable.star1, R.drawable.star1, R.drawable.star1 };
	/**
	 * Twelve identical cross drawables, passed to the grid adapter.
	 */
	int[] mThumbIds = { R.drawable.cross, R.drawable.cross, R.drawable.cross,
			R.drawable.cross, R.drawable.cross, R.drawable.cross,
			R.drawable.cross, R.drawable.cross, R.drawable.cross,
			R.drawable.cross, R.drawable.cross, R.drawable.cross };

	JSONArray cards;
	JSONObject json;
	TelephonyManager telephonyManager;
	String deviceId;
	ImageView btnLogin, btnRegister;
	/**
	 * get_edittext holds the email typed into the password dialog, and Resetpassword reads it
	 * later on its background thread.
	 */
	String get_edittext, secret;
	String group_complete;
	int int_complete;
	ImageView scan_btn;
	boolean internet_false = false;
	/**
	 * Card numbers already known from the service or the "Saloon" table. It is static and
	 * recreated empty in every onCreateView, and it is deduplicated through a HashSet, so its
	 * order is not kept.
	 */
	public static ArrayList<String> storedCardsList;
	Typeface type;

	/**
	 * The steps run in this order: read preferences and the local rows, bind the adapters, check
	 * connectivity (SetCard and the reset offer), check login, then wire up the scan button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootview = inflater.inflate(R.layout.loyaltycard_fragment,
				container, false);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		list_cardsDetail = new ArrayList<CardDetail_Class>();
		// Recreated empty here, then filled by onResume, which runs after this method, and by
		// SetCard when it finishes.
		storedCardsList = new ArrayList<String>();

		progres = new ProgressDialog(getActivity());
		progres.setCanceledOnTouchOutside(false);
		
		type=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica-Light.ttf");

		// One writable database is shared by this method, onResume and ResetCard.
		database = new ParseOpenHelper(getActivity()).getWritableDatabase();

		// When the user came from the promotions screen, the header shows a back arrow instead of
		// the menu icon, and tapping it returns to PromotionFragment.
		if (PromotionAdapter.loyalty_click) 
		{
			MenuNew.imageViewBack.setVisibility(View.VISIBLE);
			MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
			MenuNew.imageViewBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PromotionFragment promotionFragment = new PromotionFragment();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.frame_maincontainer, promotionFragment);
					ft.commit(); 
				}
			});
		}

		MenuNew.textViewHeader.setText("Loyalty Card");

		lv_loyaltyl=(ListView) rootview.findViewById(R.id.listView);
		gridView=(GridView) rootview.findViewById(R.id.grid_view);
		scan_btn=(ImageView) rootview.findViewById(R.id.scan_btn);

		Cursor cursor = database.query("loyalty_two", null, "id=?",
				new String[]{preferences.getString("s_get_id", "")}, null, null, null);
		// With no matching rows, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and both views start empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			CardDetail_Class cardDetail_Class = new CardDetail_Class();
			cardDetail_Class.setCard(cursor.getString(cursor.getColumnIndex("card")));
			cardDetail_Class.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
			cardDetail_Class.setVisit(cursor.getString(cursor.getColumnIndex("visit")));
			cardDetail_Class.settype(cursor.getString(cursor.getColumnIndex("typetext")));
			cardDetail_Class.setStatus(cursor.getString(cursor.getColumnIndex("status")));

			list_cardsDetail.add(cardDetail_Class);
			cursor.moveToNext();
		}

		cursor.close();


		// Both adapters hold the same list_cardsDetail instance, so the list and the grid always
		// show the same cards.
		l_listadapter = new Loyalty_listAdapter(getActivity(), list_cardsDetail, prgmImages);
		grid_adapter = new Loyalty_gridAdapter(getActivity(), list_cardsDetail, mThumbIds);

		lv_loyaltyl.setAdapter(l_listadapter);
		gridView.setAdapter(grid_adapter);


		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// SetCard and the reset offer run only with an active connection. Without one, only the
		// toast is shown.
		if (networkInfo != null && networkInfo.isConnected()) 
		{
			new SetCard().execute();
			internet_false = false;

			// "s_complete" equal to "1" means a card is complete. The dialog's Reset button
			// dismisses it and starts ResetCard, while the cross just closes it.
			if (preferences.getString("s_complete", "").equalsIgnoreCase("1") && !reset_done) 
			{
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);

				LayoutInflater inflaterr = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View view = inflaterr.inflate(R.layout.custom_dialog_reset,null,false);
				dialog.setContentView(view);

				TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
				txtTitle.setText("Congratulations!");

				TextView txtMessage = (TextView) dialog.findViewById(R.id.desc);
				txtMessage.setText("Please show the receptionist and then click the Reset button");

				ImageView pop_cross = (ImageView) dialog.findViewById(R.id.reset_password_cross);
				pop_cross.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				ImageView reset_btn = (ImageView) dialog.findViewById(R.id.reset_btn);
				reset_btn.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						dialog.dismiss();
						new ResetCard().execute();
					}
				});
			}
		} 
		else 
		{
			internet_false = true;

			Toast.makeText(getActivity(), "No interner connection",Toast.LENGTH_LONG).show();
		}

		// Shown whenever "login" is false, whether or not the device is online.
		if (!(preferences.getBoolean("login", false))) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#10000000")));
			int height, width;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
			.getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			// The prompt is pinned to the top of the screen and shifted down 95 pixels, and its
			// window is then stretched to the full display width and height.
			lp.gravity = Gravity.TOP;
			lp.y = 95;
			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
			dialog.getWindow().setLayout(width, height);

			LayoutInflater inflaterr = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View view = inflaterr.inflate(R.layout.custom_dialog, null, false);
			dialog.setContentView(view);

			final TextView t1 = (TextView) dialog.findViewById(R.id.title);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
			txtMessage
			.setText("To save your salon rewards, please create an account or login");
			// This link replaces the prompt with a second dialog that asks for an email address.
			TextView reset_password = (TextView) dialog.findViewById(R.id.reset_password);
			reset_password.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					final Dialog dialogg = new Dialog(getActivity());
					dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialogg.setCanceledOnTouchOutside(false);

					LayoutInflater inflaterr = (LayoutInflater) getActivity()
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					View view = inflaterr.inflate(R.layout.custom_dialog_password, null, false);
					dialogg.setContentView(view);

					dialogg.show();

					final EditText reset_pwd = (EditText) dialogg.findViewById(R.id.reset_pwd);

					ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							get_edittext = reset_pwd.getText().toString();
							// An empty field only shows a toast and leaves the dialog open for
							// another try.
							if (get_edittext.length() == 0) 
							{
								Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
							} 
							else 
							{

								ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(
										Context.CONNECTIVITY_SERVICE);
								NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
								if (networkInfo != null && networkInfo.isConnected()) 
								{
									// get_edittext already holds the email, so clearing the field
									// and closing the dialog before starting Resetpassword does
									// not lose the value.
									reset_pwd.setText("");

									dialogg.dismiss();
									new Resetpassword().execute();
								}

								else 
								{
									Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
								}
							}
						}

					});

					ImageView reset_password_cross = (ImageView) dialogg.findViewById(R.id.reset_password_cross);
					reset_password_cross.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogg.dismiss();
						}
					});
				}
			});
			ImageView pop_cross = (ImageView) dialog.findViewById(R.id.pop_cross);
			pop_cross.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			btnLogin = (ImageView) dialog.findViewById(R.id.pop_login);
			btnLogin.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					btnLogin
					.setImageResource(R.drawable.login_hover);
					btnRegister.setImageResource(R.drawable.pop_register_btn);

					// Leaving the loyalty flow clears loyalty_click and restores the menu icon in
					// place of the back arrow.
					PromotionAdapter.loyalty_click = false;
					MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
					MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
					ProfileLoginFragment fragment = new ProfileLoginFragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer,
							fragment);
					ft.commit();
					dialog.dismiss();
				}
			});
			btnRegister = (ImageView) dialog.findViewById(R.id.pop_register);
			btnRegister.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					btnRegister.setImageResource(R.drawable.register_hover);
					btnLogin
					.setImageResource(R.drawable.pop_login_btn);
					PromotionAdapter.loyalty_click = false;
					MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
					MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
					ProfileRegisterFragment fragment = new ProfileRegisterFragment();
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.frame_maincontainer,
							fragment);
					ft.commit();
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		scan_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Stores the first local card that is not yet in storedCardsList. For example,
				// with local cards A, B and C and stored cards {A}, "cardno" becomes B. If every
				// card is already stored, "cardno" keeps its earlier value.
				for (CardDetail_Class card : list_cardsDetail) {
					if (!storedCardsList.contains(card.getCard())) {
						editor.putString("cardno", card.getCard()).commit();
						break;
					}
				}
				QRCodeScanFragment qrcode= new QRCodeScanFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.frame_maincontainer, qrcode);
				transaction.commit();


				
			}
		});
		return rootview;
	}
	
	/**
	 * Adds every "cardNumber" in the "Saloon" table to storedCardsList, skipping numbers that are
	 * already there.
	 */
	public void onResume() 
	{
		super.onResume();
		Log.e("ONRESUMEEEEEE", "ON RESUMEEEEEEEEEEEEEE");
		Cursor cursor=database.query("Saloon", null, null, null, null, null, null);
		// The cursor starts before the first row, so calling moveToNext once per count visits each
		// row exactly once.
		for (int i = 0; i < cursor.getCount(); i++) 
		{
			cursor.moveToNext();
			storedCardsList.add(cursor.getString(cursor.getColumnIndex("cardNumber")));
			// Rebuilding the list from a HashSet after each add removes duplicates but does not
			// keep the order.
			Set<String> hs = new HashSet<>();
			hs.addAll(storedCardsList);
			storedCardsList.clear();
			storedCardsList.addAll(hs); 
		}
		cursor.close();
	}

	// ////////////////RESET CARD API////////////////

	public class ResetCard extends AsyncTask<String, String, JSONObject> {

		/**
		 * Sends the saved "s_get_id" as the level and the device id to the reset endpoint, and
		 * returns the parsed JSON.
		 */
		@Override
		protected JSONObject doInBackground(String... args) {
			telephonyManager = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();

			JSONParser jParser = new JSONParser();
			String checkurl = "http://www.loyalty-service.example/app/reset.php?level="+preferences.getString("s_get_id", "")+"&deviceid="+deviceId;
			json = jParser.getJSONFromUrl(checkurl);
			String response = String.valueOf(json);
			Log.e("Reset response", response);

			return json;
		}

		/**
		 * On a "success" message, clears local progress: it empties "Saloon", marks reset_done,
		 * sets "s_complete" and the row's "sqcomplete" to "0", and then replaces this screen with
		 * a fresh instance that reloads its data. Any exception, including one from a null
		 * response, is caught, and nothing changes.
		 */
		protected void onPostExecute(JSONObject json) {
			try {
				if (json.getString("message").equalsIgnoreCase("success")) 
				{
					database.delete("Saloon", null, null);
					Log.e("reset DONE", "RESET DONE");
					reset_done = true;
					QRCodeScanFragment.qr_complete = false;
					editor.putString("s_complete", String.valueOf(0));
					editor.commit();
					
					ContentValues cv=new ContentValues();
					cv.put("sqcomplete", String.valueOf(0));
					database.update("loyalty_two", cv, "id=?", new String[]{preferences.getString("s_get_id", "")});

					LoyaltyCardNew_Fragment loyaltycard = new LoyaltyCardNew_Fragment();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.frame_maincontainer, loyaltycard);
					ft.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the service to send a password reminder to the email in get_edittext.
	 */
	public class Resetpassword extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			JSONParser jParser = new JSONParser();
			// Uri.encode escapes the email so that characters such as "+" or "@" do not break the
			// query string.
			String checkurl = "http://www.loyalty-service.example/app/password.php?tab=forget&email="
					+ Uri.encode(get_edittext);
			json = jParser.getJSONFromUrl(checkurl);
			String response = String.valueOf(json);
			Log.e("Resetpwd_Response", response);

			return json;
		}

		protected void onPostExecute(JSONObject json) {
			try {
				// Only the message "success" counts as sent. Any other message shows the
				// "incorrect" toast.
				if (json.getString("message").equalsIgnoreCase("success")) {
					Toast.makeText(getActivity(),
							"Successfully send to mail", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getActivity(),
							"Sorry, that is incorrect", Toast.LENGTH_LONG)
							.show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	}

	/**
	 * Fetches the device's card numbers, showing a progress dialog while it runs.
	 */
	public class SetCard extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			progres.setMessage("Loading...");
			progres.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is the only input, so the reply depends on the device, not on the
			// logged-in account.
			deviceId = telephonyManager.getDeviceId();

			InputStream is_noti = null;
			JSONObject jobj = null;
			String json = "";

			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://www.loyalty-service.example/app/get.php?device="
						+ deviceId);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is_noti = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is_noti, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is_noti.close();
				json = sb.toString();
				Log.e("Set card Responseeee", json);
				// If the request, reading or parsing throws, the catch leaves jobj null, and
				// onPostExecute treats that as a failure.
				jobj = new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closes the stream when an exception skipped the close in the try block.
					if (is_noti != null) is_noti.close();
				} catch (Exception e) {
				}
			}
			return jobj;
		}

		protected void onPostExecute(JSONObject json) {
			try {
				// A null result means the request or the parsing failed: the progress dialog is
				// dismissed and the user is asked to try again.
				if (json == null) {
					progres.dismiss();
					Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
					return;
				}
				if (json.getString("message").equalsIgnoreCase("success")) {
					JSONArray ja=json.getJSONArray("list");
					// Each "card" value in the "list" array is added to storedCardsList, and the
					// list is deduplicated after every add.
					for (int i = 0; i < ja.length(); i++) {
						
						String cardno_api=ja.getJSONObject(i).getString("card");

						storedCardsList.add(cardno_api);
						Set<String> hs = new HashSet<>();
						hs.addAll(storedCardsList);
						storedCardsList.clear();
						storedCardsList.addAll(hs); 
					}

					// Both adapters are rebuilt over the same card list, so the views redraw after
					// storedCardsList has changed.
					l_listadapter = new Loyalty_listAdapter(getActivity(), list_cardsDetail, prgmImages);
					grid_adapter = new Loyalty_gridAdapter(getActivity(), list_cardsDetail, mThumbIds);
					lv_loyaltyl.setAdapter(l_listadapter);
					gridView.setAdapter(grid_adapter);

					progres.dismiss();

				} 
				else 
				{
					// A reply whose message is not "success" only closes the progress dialog, and
					// storedCardsList keeps the numbers from the "Saloon" table.
					progres.dismiss();
				}
			} 
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

}
