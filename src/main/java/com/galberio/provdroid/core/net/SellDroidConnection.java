/*
 * Calls named endpoints under a base address over the supplied HttpClient, tags every request with
 * device and app identification headers, and returns response bodies as UTF-8 strings. Public
 * methods build form parameters, usually one JSON value or a lastId, and pass through get or post
 * into request. request adds the headers, retries I/O failures while the shared counter lasts, and
 * turns non-200 statuses into No200Exception. The counter and closed flag last across calls, so
 * failures in one call reduce retries for later ones, and after close every call through request
 * throws ConnectionClosed. getCert, getCert2 and getFile skip request and return the raw entity
 * instead.
 */
package com.galberio.provdroid.core.net;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.Logger;
import com.galberio.provdroid.core.exception.ConnectionClosed;
import com.galberio.provdroid.core.exception.No200Exception;
import com.galberio.provdroid.core.managers.DeviceInfoManager;
import com.galberio.provdroid.core.managers.LicenceManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SellDroidConnection {
	private HttpClient client;
	/**
	 * Endpoint names are appended with no separator added, so a base ending in a slash plus
	 * "get_vans" yields ".../get_vans".
	 */
	private String baseAddress;
	private String id_imei;
	private String id_mac;
	private String secret;
	/**
	 * Retry budget shared by every request on this instance; each caught IOException lowers it by
	 * one, and canContinue reports whether it is still at or above zero.
	 */
	private int counter = 5;
	/**
	 * Set by close and checked first in request.
	 */
	private boolean closed = false;
	private Context context;
	
	private String version;
	
	private String release;
	private String sdkVersion;

	/**
	 * Identity values are read once here, so every header this instance sends carries the values
	 * from construction time.
	 */
	public SellDroidConnection(String baseAddress, String secret, HttpClient client, Context context) {
		
		// From API 28 the licence number is sent instead of the IMEI
		if (Build.VERSION.SDK_INT >= 28) {
			id_imei = LicenceManager.INSTANCE.getLicNo(context);
		} else {
			id_imei = DeviceInfoManager.INSTANCE.getImei(context);
		}
				
		id_mac = DeviceInfoManager.INSTANCE.getWifiMac(context);
		
		this.baseAddress = baseAddress;
		this.client = client;
		this.secret = secret;
		this.context = context;
		this.version = context.getString(R.string.version);
		
		this.release = Build.VERSION.RELEASE;
		this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Used only by getExpectedNumbers; every other endpoint is reached by POST.
	 */
	private String get(String fileAddress) throws IOException {
		HttpGet get = new HttpGet(baseAddress + fileAddress);
		return request(get);
	}

	/**
	 * Posts with no body and with retry on.
	 */
	private String post(String fileAddress) throws IOException {
		HttpPost post = new HttpPost(baseAddress + fileAddress);
		return request(post);
	}

	private String post(String fileAddress, ArrayList<NameValuePair> paramList) throws IOException {
		return post(fileAddress, paramList, true);
	}

	/**
	 * With retry false, request returns null after the first caught IOException instead of trying
	 * again, unless the counter has already run out.
	 */
	private String post(String fileAddress, ArrayList<NameValuePair> paramList, boolean retry) throws IOException {
		HttpPost post = new HttpPost(baseAddress + fileAddress);
		post.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return request(post, retry);
	}

	private String request(HttpRequestBase post) throws IOException {
		return request(post, true);
	}

	/**
	 * Example with counter at 5 and retry on: failures seen at 5, 4, 3, 2 and 1 are logged and
	 * retried, and a sixth failure rethrows, leaving counter at -1. With retry off, one failure
	 * logs, drops counter from 5 to 4 and returns null.
	 */
	private String request(HttpRequestBase post, boolean retry) throws IOException {
		if (closed)
			throw new ConnectionClosed();
		HttpResponse response;

		// Headers are added once before the loop, and the same request object is re-executed on
		// each retry.
		addHeaders(post);

		// Retries on I/O errors until the shared counter runs out
		do {
			try {
				response = client.execute(post);
				break;
			} catch (IOException e) {
				// Post-decrement compares the old value, so a counter of 0 throws and leaves it at
				// -1.
				if (counter-- <= 0)
					throw e;
				Logger.error(e.toString(), context);
				// For the send methods that pass retry false, a null return means execute failed
				// with an IOException rather than that the server sent an empty answer.
				if (!retry)
					return null;
			}
		} while (true);

		// The body of a non-200 response is drained before throwing so its connection is released
		// for the next request.
		if (response.getStatusLine().getStatusCode() != 200 && response.getEntity() != null)
			response.getEntity().consumeContent();

		// 501 is tested before the general non-200 case so it gets its own message.
		if (response.getStatusLine().getStatusCode() == 501)
			throw new No200Exception("Zdublowane urz\u0105dzenie.");

		if (response.getStatusLine().getStatusCode() != 200)
			throw new No200Exception("Z\u0142a wersja Selldroid! skontaktuj si\u0119 z ACME Serwis!!");

		// Reading the whole body as UTF-8 also consumes the entity and frees the connection.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/**
	 * Every server call goes through here, including getCert, getCert2 and getFile, which do not
	 * use request.
	 */
	private void addHeaders(HttpRequestBase post) {
		post.addHeader("x-id", id_imei);
		post.addHeader("x-id2", id_mac);
		post.addHeader("x-id3", secret);
		post.addHeader("x-version", version);
		
		post.addHeader("x-release", release);
		post.addHeader("x-sdk", sdkVersion);
	}

	public String getExpectedNumbers() throws IOException {
		return get("get_expected_numbers");
	}

	/****************************************
	 * SEND DATA
	 ****************************************/
	public String postOrder(JSONObject orderJSON) throws IOException {
		// Sent with retry off, as are postPayment, postNewCust and postSurveyFill: one IOException
		// yields null and still uses up one from the counter.
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("order", orderJSON.toString()));
		return post("post_order", paramList, false);
	}

	public String postPayment(JSONObject paymentJSON) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("payment", paymentJSON.toString()));
		return post("post_payment", paramList, false);
	}

	public String postNewCust(JSONObject newcustJSON) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("newcust", newcustJSON.toString()));
		return post("post_newcust", paramList, false);
	}
	
	
	
	public String postSurveyFill(JSONObject surveyJSON) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("survey", surveyJSON.toString()));
		return post("post_survey", paramList, false);
	}

	/****************************************
	 * CHECK UPDATES
	 ****************************************/
	public String getUpdateInfo() throws IOException {
		// Posts an empty body; the endpoint name and headers are the whole request.
		return post("get_update_info");
	}

	/****************************************
	 * RECEIVE DATA
	 ****************************************/

	public String receiveCustomers() throws IOException {
		// Like the other no-argument receive and delete methods below, this posts an empty body
		// with retry on and returns the body text.
		return post("get_customers");
	}

	public String receiveSurveys() throws IOException {
		return post("get_surveys");
	}

	public String receiveAdnews() throws IOException {
		return post("get_adnews");
	}

	public String receiveVans() throws IOException {
		return post("get_vans");
	}

	public String receiveDoctors() throws IOException {
		return post("get_doctors");
	}

	public String receiveProducts() throws IOException {
		return post("get_products");
	}

	public String receiveState() throws IOException {
		return post("get_state");
	}

	public String receiveDeleteState() throws IOException {
		return post("delete_state");
	}

	public String receiveDeleteCustomers() throws IOException {
		return post("delete_customers");
	}

	public String receiveDeleteSurveys() throws IOException {
		return post("delete_surveys");
	}

	public String receiveDeleteAdnews() throws IOException {
		return post("delete_adnews");
	}

	public String receiveDeleteVans() throws IOException {
		return post("delete_vans");
	}

	public String receiveDeleteDoctors() throws IOException {
		return post("delete_doctors");
	}

	public String receiveDeleteProducts() throws IOException {
		return post("delete_products");
	}

	public String receiveVindication(long lastId) throws IOException {
		// lastId goes as a decimal form field, e.g. 42 is sent as lastId=42; the other lastId
		// methods below build the same single-field list.
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_vindication", paramList);
	}

	public String receiveInvHeaders(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_invhead", paramList);
	}

	public String receiveInvPositions(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_invpos", paramList);
	}

	public String receivePackaging(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_packaging", paramList);
	}

	public String receiveGroup1(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_group1", paramList);
	}

	public String receiveGroup2(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_group2", paramList);
	}

	public String receiveGroup3(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_group3", paramList);
	}

	public String receiveCities(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_cities", paramList);
	}

	public String receiveMagasines(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_magasines", paramList);
	}

	public String receiveProductDiscout(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_product_discount", paramList);
	}

	public String receiveProductPromotion(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_product_promotion", paramList);
	}

	public String receivePromotions(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_promotions", paramList);
	}

	public String receivePromoCond(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_promocond", paramList);
	}

	public String receiveGroupDiscout(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_group_discount", paramList);
	}

	/****************************************
	 * FULL UPDATE
	 ****************************************/

	public void prepareFullUpdate() throws IOException {
		// The response body is discarded, but a non-200 status still throws No200Exception.
		post("prepare_full_update");
	}

	/****************************************
	 * NOTIFY SERVER ABOUT ACCEPTED DATA
	 ****************************************/

	public void acceptCustomers(JSONArray accepted) throws IOException {
		// The array is serialized with toString into one "accepted" field; each accept method
		// discards the body, and non-200 still throws.
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_customers", paramList);
	}

	public void acceptSurveys(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_surveys", paramList);
	}

	public void acceptAdnews(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_adnews", paramList);
	}

	public void acceptVans(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_vans", paramList);
	}

	public void acceptDoctors(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_doctors", paramList);
	}

	public void acceptProducts(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_products", paramList);
	}

	public void acceptState(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_state", paramList);
	}

	public void acceptMessages(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_messages", paramList);
	}

	/****************************************
	 * MESSAGES
	 ****************************************/
	public String getMessages() throws IOException {
		return post("get_messages");
	}

	/****************************************
	 * LICENCES
	 ****************************************/
	public String sendLicenceInfo(JSONObject licenceInfo) throws IOException {
		// Unlike the post_* send methods, this uses retry on, so an I/O failure is retried while
		// the counter allows.
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("licence_info", licenceInfo.toString()));
		return post("new_licence_request", paramList);
	}

	public String getLicence() throws IOException {
		return post("get_licence");
	}

	public String setInfo() throws IOException {
		return post("set_info");
	}

	/****************************************
	 * PREFERENCES
	 ****************************************/
	public String synchPrefs(JSONObject prefs) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("preferences", prefs.toString()));
		return post("synchronize_preferences", paramList);
	}

	/**
	 * Same "preferences" field as synchPrefs, sent to a different endpoint.
	 */
	public String synchPrefs2(JSONObject prefs) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("preferences", prefs.toString()));
		return post("save_preferences", paramList);
	}

	public String getPrefs() throws IOException {
		return post("restore_preferences");
	}

	/****************************************
	 * LOGS
	 ****************************************/
	public String sendLogs(JSONArray logs) throws IOException {
		// The whole log array travels as one form field in a single request.
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("logs", logs.toString()));
		return post("send_logs", paramList);
	}

	/****************************************
	 * FILES
	 ****************************************/

	public void clearFiles() throws IOException {
		// Response body is ignored; only a failure status or exhausted retries surface as
		// exceptions.
		post("zero_files");
	}

	public String getFilesToDelete() throws IOException {
		return post("delete_files");
	}

	public String getFiles() throws IOException {
		return post("get_files_info");
	}

	public void acceptFile(JSONArray accepted) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("accepted", accepted.toString()));
		post("accept_file", paramList);
	}

	/**
	 * Does not check closed, retry or touch the counter; the caller owns the returned entity and
	 * has to read it fully to release the connection.
	 */
	public HttpEntity getCert() throws IOException {
		HttpPost post = new HttpPost(baseAddress + "get_cert");
		addHeaders(post);
		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException("Brak uprawnie\u01442!");
		return response.getEntity();
	}

	/**
	 * Same flow as getCert against the second certificate endpoint, with its own message.
	 */
	public HttpEntity getCert2() throws IOException {
		HttpPost post = new HttpPost(baseAddress + "get_cert2");
		addHeaders(post);
		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException("Brak uprawnie\u01443!");
		return response.getEntity();
	}

	/**
	 * Builds its own form body because request would return the body as a string, while this
	 * caller needs the raw entity to stream.
	 */
	public HttpEntity getFile(int id) throws IOException {
		HttpPost post = new HttpPost(baseAddress + "get_file");
		addHeaders(post);
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("file_id", Integer.toString(id)));
		post.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() != 200) {
			// A non-200 body is drained before throwing so the connection is released.
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new IOException("Brak uprawnie\u01444!");
		}
		return response.getEntity();
	}

	/**
	 * dirPath is joined directly with name, so it has to end with a separator for the path to
	 * resolve.
	 */
	public String sendFile(String name, String dirPath) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("file_name", name));
		RandomAccessFile file = new RandomAccessFile(dirPath + name, "r");
		byte[] bytes;
		try {
			// The whole file is held in memory, then sent as a Base64 form field; e.g. a 3-byte
			// file becomes 4 characters plus the trailing newline that Base64.DEFAULT appends.
			bytes = new byte[Integer.valueOf((int) file.length())];
			file.read(bytes);
		} finally {
			file.close();
		}
		paramList.add(new BasicNameValuePair("file_content", Base64.encodeToString(bytes, Base64.DEFAULT)));
		return post("send_file", paramList);
	}

	/**
	 * Turns false once the shared counter reaches -1, which takes six caught IOExceptions in total
	 * across all calls when starting from 5.
	 */
	public boolean canContinue() {
		return counter >= 0;
	}

	public String getHistoryInfo() throws IOException {
		return post("get_history_count");
	}

	public String getPayments(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_payment_history", paramList);
	}

	public String getSurveys(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
		return post("get_survey_history", paramList);
	}

	/**
	 * This endpoint takes the id as nextId, not lastId.
	 */
	public String getOrder(long lastId) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("nextId", Long.toString(lastId)));
		return post("get_orders_history", paramList);
	}

	/**
	 * After this, calls through request throw ConnectionClosed, and shutting down the connection
	 * manager closes open connections, so entities from getFile, getCert or getCert2 need reading
	 * before close.
	 */
	public void close() {
		Log.e("devuser debug", "close !");
		closed = true;
		client.getConnectionManager().shutdown();
	}

	public String getDirContent(String directory) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("dir_name", directory));
		return post("get_dir_content", paramList);
	}

	/**
	 * Same dir_name field as getDirContent, sent to the hash endpoint.
	 */
	public String getDirHash(String directory) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("dir_name", directory));
		return post("get_dir_hash", paramList);
	}

	public String getFileInfo(String file) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("file_name", file));
		return post("get_file_info", paramList);
	}

	/**
	 * The path goes under the dir_name field, the same key the directory queries use.
	 */
	public String deletePath(String path) throws IOException {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
		paramList.add(new BasicNameValuePair("dir_name", path));
		return post("delete_path", paramList);
	}
}
