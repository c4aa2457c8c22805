/*
 * Drives the tip-submission screen end to end with Robolectric and the ApiServer and FtpStub
 * stubs. setUp logs in, starts the FTP stub, fetches the upload URL, gives LocationClient a fixed
 * location and builds the screen, then waits until the address field has been filled from that
 * location. Both tests add media through takePhoto and pickVideo, which answer the screen's own
 * camera or picker request. They then press the top-right button and check what the stubs recorded
 * for addBaoLiao, which files reached the FTP home directory and which toast appeared.
 */
package com.belvebex.ttlapp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.belvebex.ttlapp.TestSupport;
import com.belvebex.ttlapp.model.UserInfo;
import com.belvebex.ttlapp.service.DataService;
import com.telleza.yyl.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.FtpStub;

/** 我要爆料: the place from the location, photos over HTTP, a video over FTP, addBaoLiao. */
@RunWith(RobolectricTestRunner.class)
public class MyBaoLiaoTest {

	/**
	 * Logged-in user: its mobile is the expected default in the phone field and the prefix of the
	 * stored video's file name.
	 */
	private UserInfo user;
	private MyBaoLiao page;

	@Before
	public void setUp() throws Exception {
		user = TestSupport.login();
		// The FTP stub has to be running before any submit that carries a video, because the video
		// goes over FTP.
		FtpStub.start();
		DataService.getUploadUrl(TestSupport.ctx());// as TableActivity does at start
		// City, district and street are joined in that order into the address field, so the
		// expected address is 荆门市 + 东宝区 + 象山大道.
		BDLocation location = new BDLocation();
		location.setCity("荆门市");
		location.setDistrict("东宝区");
		location.setStreet("象山大道");
		// Set before the activity is built, so the location the screen asks for at start is this
		// one.
		LocationClient.setLocation(location);
		page = Robolectric.buildActivity(MyBaoLiao.class).setup().get();
		// The address arrives asynchronously, so every test starts only after it is filled;
		// otherwise the address checks below could race with it.
		TestSupport.waitFor(() -> text(R.id.baoliao_address).length() > 0);
	}

	@Test
	public void sendsTipWithPhotoAndVideo() throws Exception {
		assertEquals("荆门市东宝区象山大道", text(R.id.baoliao_address));
		assertEquals(user.getMobile(), text(R.id.baoliao_phone));

		// Two photos are added, then × removes the second, so one photo is left (hence
		// pics.length() == 1) and slot 2 is free for the video.
		takePhoto(R.id.img_add_1);
		takePhoto(R.id.img_add_2);
		page.findViewById(R.id.img_detail_2).performClick();// × removes the second photo
		File video = File.createTempFile("clip", ".mp4");
		Files.write(video.toPath(), "video bytes".getBytes());
		pickVideo(R.id.img_add_2, video);

		((EditText) page.findViewById(R.id.baoliao_content)).setText("象山大道积水");
		// Counting the records before the submit makes getJSONObject(sent) read the first record
		// this submit adds, whatever earlier tests sent.
		int sent = ApiServer.records("addBaoLiao").length();
		page.findViewById(R.id.top_right_btn).performClick();
		TestSupport.waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));

		// The recorded request carries pic as a JSON array inside a string, so it is parsed a
		// second time.
		JSONObject tip = ApiServer.records("addBaoLiao").getJSONObject(sent);
		assertEquals("荆门市东宝区象山大道", tip.getString("place"));
		assertEquals("象山大道积水", tip.getString("content"));
		assertEquals(user.getMobile(), tip.getString("mobile"));
		JSONArray pics = new JSONArray(tip.getString("pic"));
		assertEquals(1, pics.length());
		assertTrue(pics.getString(0).startsWith("http://files.example/"));
		// The video is stored in the stub's home directory under a name starting with the mobile
		// and "_", and its bytes must match the picked file.
		File[] stored = FtpStub.HOME.listFiles((dir, name) -> name.startsWith(user.getMobile() + "_"));
		assertEquals(1, stored.length);
		assertArrayEquals("video bytes".getBytes(), Files.readAllBytes(stored[0].toPath()));
		assertEquals("", text(R.id.baoliao_content));// the form is cleared
	}

	@Test
	public void checksFieldsAndReportsFailure() throws Exception {
		// Validation runs field by field: empty content first, then empty address, then a phone
		// that is not a valid mobile such as "12345". Each press shows only the first rule that
		// fails.
		int sent = ApiServer.records("addBaoLiao").length();
		page.findViewById(R.id.top_right_btn).performClick();
		assertEquals("请填写你要爆料的内容！", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.baoliao_content)).setText("路灯坏了");
		((EditText) page.findViewById(R.id.baoliao_address)).setText("");
		page.findViewById(R.id.top_right_btn).performClick();
		assertEquals("请填写发生地点", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.baoliao_address)).setText("白庙街道");
		((EditText) page.findViewById(R.id.baoliao_phone)).setText("12345");
		page.findViewById(R.id.top_right_btn).performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		// None of the three rejected presses reached addBaoLiao.
		assertEquals(sent, ApiServer.records("addBaoLiao").length());

		// a photo whose upload fails: the tip is not sent
		((EditText) page.findViewById(R.id.baoliao_phone)).setText(user.getMobile());
		takePhoto(R.id.img_add_1);
		// Deleting the captured photo's file makes its HTTP upload fail; imageBeans is read
		// directly from the screen.
		new File(page.imageBeans.get(0).getPath()).delete();
		page.findViewById(R.id.top_right_btn).performClick();
		TestSupport.waitFor(() -> "爆料失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed photo upload means the tip itself is never sent.
		assertEquals(sent, ApiServer.records("addBaoLiao").length());
		// × on slot 1 removes the broken photo, so the next case fails only on the video.
		page.findViewById(R.id.img_detail_1).performClick();

		// a video that can no longer be read fails its FTP upload
		File video = File.createTempFile("gone", ".mp4");
		pickVideo(R.id.img_add_1, video);
		// The file is deleted after it is picked, so the screen holds a path that can no longer be
		// read.
		video.delete();
		page.findViewById(R.id.top_right_btn).performClick();
		TestSupport.waitFor(() -> "爆料失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Clicks an add slot, chooses the record item in the dialog that opens and checks that a
	 * camera capture was requested. It then returns an 8x8 bitmap in the "data" extra, where a
	 * camera thumbnail result carries it.
	 */
	private void takePhoto(int add) {
		page.findViewById(add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_record_layout).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, result);
	}

	private void pickVideo(int add, File video) {
		page.findViewById(add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_video_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file://" + video.getPath())));
	}

	/**
	 * Reads any EditText on the screen by id; used for the address, phone and content fields.
	 */
	private String text(int id) {
		return ((EditText) page.findViewById(id)).getText().toString();
	}
}
