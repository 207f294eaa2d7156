/*
 * Lets the user create a new race participant or edit an existing one, then saves it to the
 * server. initData reads the intent extras. A nonzero "id" starts requestGetPlayer, whose callback
 * posts a GET message to the handler, and the handler fills the form from the fetched PlayerModel.
 * Checkbox and radio listeners write selections straight into the shared playerModel, while text
 * fields are copied into it only at save time. The title save button validates the form, then
 * calls requestupdatePlayer or requestaddPlayer, whose results come back as UPDATE or ADD messages
 * that close the screen. Certificate and physical images go through a picker or the camera, are
 * cropped, uploaded in onActivityResult, and their ids are stored on playerModel.
 */
package com.seldeno.mls.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.json.JSONUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CityListModel;
import com.seldeno.mls.model.DistrictListModel;
import com.seldeno.mls.model.DistrictModel;
import com.seldeno.mls.model.GetCitysModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProvinceListModel;
import com.seldeno.mls.model.ProvinceModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SelectPicUtil;
import com.seldeno.mls.utils.ValidateIDcard;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.SelectAddressPopupWindow;
import com.seldeno.mls.view.SelectDataPopupWindow;
import com.seldeno.mls.view.SelectDatePopupWindow;
import com.seldeno.mls.view.SelectPicMutlPopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEntryActivity extends Activity implements OnClickListener,
		SelectPicMutlPopupWindow.SelectResult, SelectDatePopupWindow.SelectResult,
		SelectDataPopupWindow.SelectDataResult,
		SelectAddressPopupWindow.SelectResult,
		DeleteInfoDialog.DeleteInfoDialogResult {

	/**
	 * The participant being edited or built. Listeners, popups and save methods all write into
	 * this one object, and the GET message replaces it with the server copy.
	 */
	PlayerModel playerModel;
	/**
	 * Taken from the "id" intent extra. 0 means add mode; any other value means edit mode and is
	 * the id passed to getPlayer and updatePlayer.
	 */
	int id = 0;
	/**
	 * Taken from the "type" intent extra. Only the value 1 changes behaviour: it makes the adult
	 * and child checkboxes unclickable in initData.
	 */
	private int type;
	/**
	 * checkBox1 is adult and checkBox2 is child; checkBox3 is male and checkBox4 is female. The
	 * shared listener keeps each pair mutually exclusive.
	 */
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	/**
	 * The six size checkboxes work as one single-choice group. Each maps to a clothing size string
	 * whose height number (160 to 185) is how the GET handler finds the box to re-check.
	 */
	private CheckBox size_S;
	private CheckBox size_M;
	private CheckBox size_L;
	private CheckBox size_XL;
	private CheckBox size_XXL;
	private CheckBox size_XXXL;
	/**
	 * Blood type radios: btn_0 A, btn_1 B, btn_2 O, btn_3 AB, btn_4 other, as mapped in
	 * mChangeRadio.
	 */
	private RadioButton btn_0;
	private RadioButton btn_1;
	private RadioButton btn_2;
	private RadioButton btn_3;
	private RadioButton btn_4;
	private RadioGroup rg_bloodtype;
	private ImageView birth;
	private EditText phoneText;
	private EditText emailText;
	private TextView cert;
	private TopView topView;
	private EditText nameText;
	private EditText idText;
	/**
	 * Request codes matched in onActivityResult: 1 for the gallery pick, 2 for the crop step, 3
	 * for the camera capture.
	 */
	private int selectCode = 1;
	private int requestCropIcon = 2;
	private int resultPictureCode = 3;
	private EditText emergencyContact;
	private EditText emergencyContactPhone;
	private EditText address;
	private SelectDatePopupWindow dateWindow;
	private SelectDataPopupWindow dataWindow;
	private SelectAddressPopupWindow selectAddressPopupWindow;
	private SelectPicMutlPopupWindow menuWindow;
	private ImageView iv_takephoto;
	private ImageView iv_takephoto1;
	private ImageView iv_deletephoto;
	private ImageView iv_deletephoto1;
	private ImageView imageInfo1;
	private ImageView imageInfo2;
	/**
	 * Holds the picked gallery image first, then is replaced by the crop output file; the crop
	 * branch of onActivityResult reads the bitmap back from it.
	 */
	Uri uri;
	/**
	 * Image slot for the current pick. The code treats 11 as the certificate image and any other
	 * value as the physical image; the picker popups are created with 11 and 12.
	 */
	private int status;
	/**
	 * Message codes for the handler: GET fills the form, UPDATE and ADD report a successful save
	 * and close the screen.
	 */
	private static final int UPDATE = 17;
	private static final int GET = 16;
	private static final int ADD = 18;
	/**
	 * Target ids handed to DeleteInfoDialog and returned in deleteResult. MC clears the physical
	 * image and FINISH clears the certificate image. DIALOG matches neither, so info-only dialogs
	 * do nothing on confirm.
	 */
	private static final long DIALOG = 1L;
	private static final long MC = 2L;
	private static final long FINISH = 3L;
	private TextView tv_birth;
	LinearLayout ll_adult1, ll_adult2;
	private ImageView MCView;
	private ImageView mcImage;
	private ImageView finishProofView;
	private ImageView finishImage;
	private GifLoadingDialog gifLoadingDialog;
	/**
	 * Region lookup lists, loaded from the preferences cache or the network. setaddress searches
	 * them by id to show names.
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private List<GetCitysModel> cities = new ArrayList<GetCitysModel>();
	private List<DistrictModel> districts = new ArrayList<DistrictModel>();
	/**
	 * Selected province, city and district ids; 0 means nothing selected. Save rejects an adult
	 * only when all three are 0.
	 */
	private long pid = 0L;
	private long cid = 0L;
	private long did = 0L;
	private TextView pTextView;
	private TextView cTextView;
	private TextView dTextView;
	/**
	 * Last resolved region names. If setaddress finds no matching id, the previous value stays and
	 * is shown again.
	 */
	private String pText = "";
	private String cText = "";
	private String dText = "";
	private ScrollView scrollView;
	/**
	 * Taken from the "selectadd" intent extra. When it is 1, a successful add returns playerModel
	 * to the caller through setResult.
	 */
	private int selectadd;
	/**
	 * When true, the form scrolls to the bottom shortly after opening.
	 */
	private boolean isBottom = false;
	private TextView passportInvalidDate;
	private TextView passportTimeFiled;
	private TextView edu;
	private LinearLayout typelayout;
	private LinearLayout nameLayout;
	private LinearLayout cardLayout;
	private LinearLayout linkLayout;
	private LinearLayout addreLayout;
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. Network
	 * callbacks send messages here so that all UI changes happen on that thread.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void dispatchMessage(Message msg) {
			// The super call keeps default dispatching; the switch below then acts on the message
			// codes.
			super.dispatchMessage(msg);
			switch (msg.what) {

			case GET:
				gifLoadingDialog.dismiss();
				// obj is the PlayerModel delivered by getPlayer. It replaces the local model, so
				// the listeners fired by the setChecked calls below write into the server copy.
				playerModel = (PlayerModel) msg.obj;
				// Only "ADULT" counts as adult; any other non-empty type is treated as child,
				// which hides the adult-only sections. Both type boxes are disabled so the type
				// cannot change while editing.
				if (playerModel.getType() != null
						&& playerModel.getType() != "") {
					if (playerModel.getType().equals("ADULT")) {
						checkBox1.setChecked(true);
						checkBox1.setEnabled(false);
						checkBox2.setEnabled(false);
					} else {
						checkBox2.setChecked(true);
						ll_adult1.setVisibility(View.GONE);
						ll_adult2.setVisibility(View.GONE);
						checkBox1.setEnabled(false);
						checkBox2.setEnabled(false);
					}
				}
				if (playerModel != null) {
					((EditText) findViewById(R.id.name)).setText(playerModel
							.getName());
					((EditText) findViewById(R.id.idNumber))
							.setText(playerModel.getCertificateNumber());
					if (playerModel.getSex() != null
							&& playerModel.getSex() != "") {
						if (playerModel.getSex().equals("MALE")) {
							checkBox3.setChecked(true);
						} else {
							checkBox4.setChecked(true);
						}
					}
					// checkBox1 was just checked above for adult players, so only adults get the
					// contact, image, blood, size and address fields restored.
					if (checkBox1.isChecked()) {
						((EditText) findViewById(R.id.phone))
								.setText(playerModel.getPhone());
						((EditText) findViewById(R.id.email))
								.setText(playerModel.getEmail());
						((EditText) findViewById(R.id.emergencyContact))
								.setText(playerModel.getEmergencyContact());
						((EditText) findViewById(R.id.emergencyContactPhone))
								.setText(playerModel
										.getEmergencyContactPhone());
						((EditText) findViewById(R.id.address))
								.setText(playerModel.getAddress());
						// The image is shown only when its URL is non-empty. Copying the URL into
						// the plain url field lets the take-photo click open it in the viewer.
						if (playerModel.getCertificateImage() != null
								&& !"".equals(playerModel.getCertificateImage()
										.getImageUrl())) {
							imageInfo1.setVisibility(View.VISIBLE);
							Glide.with(AddEntryActivity.this)
									.load(playerModel.getCertificateImage()
											.getImageUrl()).into(imageInfo1);
							playerModel.setCertificateImageUrl(playerModel
									.getCertificateImage().getImageUrl());
							iv_deletephoto.setVisibility(View.VISIBLE);
						} else {
							imageInfo1.setVisibility(View.GONE);
							iv_deletephoto.setVisibility(View.GONE);
						}

						if (playerModel.getPhysicalImage() != null
								&& !"".equals(playerModel.getPhysicalImage().getImageUrl())) {
							imageInfo2.setVisibility(View.VISIBLE);
							Glide.with(AddEntryActivity.this)
									.load(playerModel.getPhysicalImage()
											.getImageUrl()).into(imageInfo2);
							playerModel.setPhysicalImageUrl(playerModel
									.getPhysicalImage().getImageUrl());
							iv_deletephoto1.setVisibility(View.VISIBLE);
						} else {
							imageInfo2.setVisibility(View.GONE);
							iv_deletephoto1.setVisibility(View.GONE);
						}

						tv_birth.setText(playerModel.getBirthday());
						cert.setText(playerModel.getCertificateType());
						// "AB" is checked first, since it also contains "A" and "B"
						if (playerModel.getBloodType().contains("AB")) {
							btn_3.setChecked(true);
						} else if (playerModel.getBloodType().contains("A")) {
							btn_0.setChecked(true);
						} else if (playerModel.getBloodType().contains("B")) {
							btn_1.setChecked(true);
						} else if (playerModel.getBloodType().contains("O")) {
							btn_2.setChecked(true);
						} else if (playerModel.getBloodType().contains("其他")) {
							btn_4.setChecked(true);
						}
						// The stored size is matched by its height number. For example, "XL:175cm"
						// contains "175" and checks size_XL. Each setChecked(true) also fires the
						// size listener, which rewrites the same string into the model.
						if (playerModel.getClothingSize().contains("160")) {
							size_S.setChecked(true);
							size_M.setChecked(false);
							size_L.setChecked(false);
							size_XL.setChecked(false);
							size_XXL.setChecked(false);
							size_XXXL.setChecked(false);
						} else if (playerModel.getClothingSize()
								.contains("165")) {
							size_M.setChecked(true);
							size_S.setChecked(false);
							size_L.setChecked(false);
							size_XL.setChecked(false);
							size_XXL.setChecked(false);
							size_XXXL.setChecked(false);
						} else if (playerModel.getClothingSize()
								.contains("170")) {
							size_L.setChecked(true);
							size_S.setChecked(false);
							size_M.setChecked(false);
							size_XL.setChecked(false);
							size_XXL.setChecked(false);
							size_XXXL.setChecked(false);
						} else if (playerModel.getClothingSize()
								.contains("175")) {
							size_XL.setChecked(true);
							size_S.setChecked(false);
							size_M.setChecked(false);
							size_L.setChecked(false);
							size_XXL.setChecked(false);
							size_XXXL.setChecked(false);
						} else if (playerModel.getClothingSize()
								.contains("180")) {
							size_XXL.setChecked(true);
							size_S.setChecked(false);
							size_M.setChecked(false);
							size_L.setChecked(false);
							size_XL.setChecked(false);
							size_XXXL.setChecked(false);
						} else if (playerModel.getClothingSize()
								.contains("185")) {
							size_XXXL.setChecked(true);
							size_S.setChecked(false);
							size_M.setChecked(false);
							size_L.setChecked(false);
							size_XL.setChecked(false);
							size_XXL.setChecked(false);
						}
						// Copied into the fields so setaddress can show the names and a later save
						// sends the same ids back unless the user picks new ones.
						pid = playerModel.getLuProvinceId();
						cid = playerModel.getLuCityId();
						did = playerModel.getLuCountyId();
						setaddress();
					}

				}
				break;
			// An edit finishes without setting a result.
			case UPDATE:
				gifLoadingDialog.dismiss();
				DialogUtil.showMessage("修改成功");
				finish();
				break;
			case ADD:
				gifLoadingDialog.dismiss();

				DialogUtil.showMessage("添加成功");
				// The new id was set on playerModel in the add callback before this message was
				// sent, so the caller receives the saved player with its id.
				if (selectadd == 1) {
					Intent intent = new Intent();
					intent.putExtra("playermodel", playerModel);
					setResult(ComSignActivity.ADD, intent);
				}
				finish();
				break;

			}

		}

	};

	/**
	 * Order matters: initView must find the views before initData uses them, and listeners are
	 * attached only after initData has set up the defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_entrytwo);
		MApplication.getInstance().addActivity(this);
		gifLoadingDialog = new GifLoadingDialog(this);
		initView();
		initData();
		setListeners();
	}

	/**
	 * Caches every form view reference and hides the keyboard for the first layout.
	 */
	@TargetApi(21)
	private void initView() {
		topView = ViewUtil.findViewById(this, R.id.top_title);
		topView.setSaveBtnVisiable();
		topView.setTitleText("添加参赛人");
		checkBox1 = ViewUtil.findViewById(this, R.id.type_man);
		checkBox2 = ViewUtil.findViewById(this, R.id.type_kid);
		checkBox3 = ViewUtil.findViewById(this, R.id.type_male);
		checkBox4 = ViewUtil.findViewById(this, R.id.type_female);
		pTextView = ViewUtil.findViewById(this, R.id.luProvinceId);
		cTextView = ViewUtil.findViewById(this, R.id.luCityId);
		dTextView = ViewUtil.findViewById(this, R.id.luCountyId);
		cert = ViewUtil.findViewById(this, R.id.cer_type);
		rg_bloodtype = ViewUtil.findViewById(this, R.id.rg_bloodtype);
		btn_0 = ViewUtil.findViewById(this, R.id.btn_0);
		btn_1 = ViewUtil.findViewById(this, R.id.btn_1);
		btn_2 = ViewUtil.findViewById(this, R.id.btn_2);
		btn_3 = ViewUtil.findViewById(this, R.id.btn_3);
		btn_4 = ViewUtil.findViewById(this, R.id.btn_4);
		size_S = ViewUtil.findViewById(this, R.id.clothes_s);
		size_M = ViewUtil.findViewById(this, R.id.clothes_m);
		size_L = ViewUtil.findViewById(this, R.id.clothes_l);
		size_XL = ViewUtil.findViewById(this, R.id.clothes_xl);
		size_XXL = ViewUtil.findViewById(this, R.id.clothes_xxl);
		size_XXXL = ViewUtil.findViewById(this, R.id.clothes_xxxl);
		imageInfo1 = ViewUtil.findViewById(this, R.id.certificateImageId);
		imageInfo2 = ViewUtil.findViewById(this, R.id.physicalImageId);
		birth = ViewUtil.findViewById(this, R.id.birth);
		tv_birth = ViewUtil.findViewById(this, R.id.tv_birth);
		phoneText = ViewUtil.findViewById(this, R.id.phone);
		emailText = ViewUtil.findViewById(this, R.id.email);
		nameText = ViewUtil.findViewById(this, R.id.name);
		idText = ViewUtil.findViewById(this, R.id.idNumber);
		emergencyContact = ViewUtil.findViewById(this, R.id.emergencyContact);
		emergencyContactPhone = ViewUtil.findViewById(this,
				R.id.emergencyContactPhone);
		address = ViewUtil.findViewById(this, R.id.address);
		typelayout = ViewUtil.findViewById(this, R.id.type_participant_layout);
		iv_takephoto = ViewUtil.findViewById(this, R.id.iv_takephoto);
		iv_deletephoto = ViewUtil.findViewById(this, R.id.iv_deletephoto);
		iv_deletephoto1 = ViewUtil.findViewById(this, R.id.iv_deletephoto1);
		iv_deletephoto1 = ViewUtil.findViewById(this, R.id.iv_deletephoto1);
		finishImage = ViewUtil.findViewById(this, R.id.finish_proof_image);
		mcImage = ViewUtil.findViewById(this, R.id.mc_image);
		scrollView = ViewUtil.findViewById(this, R.id.scroll_layout);
		ll_adult1 = ViewUtil.findViewById(this, R.id.ll_adult1);
		ll_adult2 = ViewUtil.findViewById(this, R.id.ll_adult2);
		nameLayout = ViewUtil.findViewById(this, R.id.name_layout);
		cardLayout = ViewUtil.findViewById(this, R.id.card_layout);
		linkLayout = ViewUtil.findViewById(this, R.id.link_layout);
		addreLayout = ViewUtil.findViewById(this, R.id.addr_layout);
		hideSoftInput(nameText);
	}

	/**
	 * Requests focus on each layout in turn, so focus ends on the last of them that can take it.
	 */
	private void getFouces() {
		nameLayout.requestFocus();
		cardLayout.requestFocus();
		linkLayout.requestFocus();
		addreLayout.requestFocus();
	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		type = intent.getIntExtra("type", 0);
		isBottom = intent.getBooleanExtra("isbottom", false);
		selectadd = intent.getIntExtra("selectadd", 0);
		playerModel = new PlayerModel();
		// Default certificate type for new players. In edit mode the certificate label is cleared
		// until the GET message fills it in.
		playerModel.setCertificateType("身份证");
		if (id != 0) {
			topView.setTitleText("修改参赛人");
			cert.setText("");
			requestGetPlayer(id);
			typelayout.setVisibility(View.GONE);
		} else {
			playerModel.setType("ADULT");
		}
		// Both branches leave sex and size boxes clickable; type 1 additionally locks the
		// adult/child choice.
		if (type == 1) {
			checkBox1.setClickable(false);
			checkBox2.setClickable(false);
			checkBox3.setClickable(true);
			checkBox4.setClickable(true);
			size_S.setClickable(true);
			size_M.setClickable(true);
			size_L.setClickable(true);
			size_XL.setClickable(true);
			size_XXL.setClickable(true);
			size_XXXL.setClickable(true);
		} else {
			checkBox1.setClickable(true);
			checkBox2.setClickable(true);
			checkBox3.setClickable(true);
			checkBox4.setClickable(true);
			size_S.setClickable(true);
			size_M.setClickable(true);
			size_L.setClickable(true);
			size_XL.setClickable(true);
			size_XXL.setClickable(true);
			size_XXXL.setClickable(true);
		}
		if (isBottom) {
			// The scroll is posted 1000 ms later, after onCreate has returned and the form has
			// been laid out.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 1000);
		}
		// Returning false lets the ScrollView still handle the gesture; the listener only hides
		// the keyboard.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput(nameText);

				return false;
			}
		});
		// Tapping a field shows its cursor again; cleanFocus hides these cursors.
		nameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nameText.setCursorVisible(true);

			}
		});
		// Forces the phone field to be enabled and focusable and then takes focus, in addition to
		// showing the cursor.
		phoneText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneText.setCursorVisible(true);
				phoneText.setEnabled(true);
				phoneText.setCursorVisible(true);
				phoneText.setFocusable(true);
				phoneText.setFocusableInTouchMode(true);
				phoneText.requestFocus();
				phoneText.findFocus();
				phoneText.requestFocusFromTouch();
			}
		});
		emailText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emailText.setCursorVisible(true);

			}
		});
		idText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				idText.setCursorVisible(true);

			}
		});
		emergencyContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emergencyContact.setCursorVisible(true);

			}
		});
		emergencyContactPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				emergencyContactPhone.setCursorVisible(true);

			}
		});
		address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				address.setCursorVisible(true);

			}
		});

		// Region lists are cached as JSON under "p_info", "d_info" and "c_info". A missing cache
		// starts a network fetch, which fills the list later through its callback. Provinces are
		// refetched only when the list is null, while cities and districts are also refetched when
		// empty.
		String p = PreferencesUtils.getString(this, "p_info", "");
		if (p != null && !p.isEmpty()) {
			ProvinceListModel provinceListModel = JSONUtil.load(
					ProvinceListModel.class, p);
			provinces = provinceListModel.getProvinces();
			if (provinces == null) {
				getP();
			}
		} else {
			getP();
		}
		String d = PreferencesUtils.getString(this, "d_info", "");
		if (d != null && !d.isEmpty()) {
			DistrictListModel districtListModel = JSONUtil.load(
					DistrictListModel.class, d);
			districts = districtListModel.getCounties();
			if (districts == null || districts.isEmpty()) {
				getD();
			}
		} else {
			getD();
		}
		String c = PreferencesUtils.getString(this, "c_info", "");
		if (c != null && !c.isEmpty()) {
			CityListModel cityListModel = JSONUtil.load(CityListModel.class, c);
			cities = cityListModel.getCities();
			if (cities == null || cities.isEmpty()) {
				getC();
			}
		} else {
			getC();
		}

	}

	/**
	 * Shows the loading dialog; the GET branch of the handler dismisses it once the player
	 * arrives.
	 */
	private void requestGetPlayer(int id) {
		gifLoadingDialog.show();
		PlayerModel.getPlayer(id).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				Message msg = handler.obtainMessage();
				msg.what = GET;
				// The first argument is the PlayerModel that the GET branch casts.
				msg.obj = arguments.get(0);
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Copies every text field into the model whatever the player type, together with the region
	 * ids. Sex, size, blood type and certificate type are already in the model from the listeners
	 * and popups.
	 */
	private void requestupdatePlayer(int id) {
		playerModel.setName(((EditText) findViewById(R.id.name)).getText()
				.toString());
		playerModel
				.setCertificateNumber(((EditText) findViewById(R.id.idNumber))
						.getText().toString());
		playerModel.setBirthday(tv_birth.getText().toString());
		playerModel.setPhone(((EditText) findViewById(R.id.phone)).getText()
				.toString());
		playerModel.setEmail(((EditText) findViewById(R.id.email)).getText()
				.toString());
		playerModel
				.setEmergencyContact(((EditText) findViewById(R.id.emergencyContact))
						.getText().toString());
		playerModel
				.setEmergencyContactPhone(((EditText) findViewById(R.id.emergencyContactPhone))
						.getText().toString());
		playerModel.setAddress(((EditText) findViewById(R.id.address))
				.getText().toString());
		playerModel.setLuProvinceId(pid);
		playerModel.setLuCityId(cid);
		playerModel.setLuCountyId(did);
		PlayerModel.updatePlayer(id, playerModel).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				// The response is read as JSON with a boolean "success" and, on failure, a
				// "message" that is shown to the user.
				JSONObject jsonObject = (JSONObject) arguments.get(0);
				try {
					if (jsonObject.getBoolean("success")) {
						Message msg = handler.obtainMessage();
						msg.what = UPDATE;
						msg.obj = arguments.get(0);
						handler.sendMessage(msg);

					} else {
						if (jsonObject.getString("message") != null
								&& jsonObject.getString("message") != "") {
							DialogUtil.showMessage(jsonObject
									.getString("message"));
						}
					}
				} catch (JSONException e) {

				}

			}
		}).fail(new ICallback() {

			// A network failure shows the generic empty_net_text message and leaves the form open
			// for another try.
			@Override
			public void call(Arguments arguments) {
				DialogUtil.showMessage(getResources().getString(
						R.string.empty_net_text));

			}
		});

	}

	/**
	 * Name and certificate number are always copied. The adult-only fields and region ids are
	 * copied only for adults, so a child keeps its initial values for them.
	 */
	private void requestaddPlayer() {
		playerModel.setName(((EditText) findViewById(R.id.name)).getText()
				.toString());
		playerModel
				.setCertificateNumber(((EditText) findViewById(R.id.idNumber))
						.getText().toString());
		if (checkBox1.isChecked()) {
			playerModel.setBirthday(tv_birth.getText().toString());
			playerModel
					.setPhone(((EditText) findViewById(R.id.phone)).getText()
							.toString());
			playerModel
					.setEmail(((EditText) findViewById(R.id.email)).getText()
							.toString());
			playerModel
					.setEmergencyContact(((EditText) findViewById(R.id.emergencyContact))
							.getText().toString());
			playerModel
					.setEmergencyContactPhone(((EditText) findViewById(R.id.emergencyContactPhone))
							.getText().toString());
			playerModel.setAddress(((EditText) findViewById(R.id.address))
					.getText().toString());

			playerModel.setLuProvinceId(pid);
			playerModel.setLuCityId(cid);
			playerModel.setLuCountyId(did);
		}

		PlayerModel.addPlayer(playerModel).done(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				JSONObject jsonObject = (JSONObject) arguments.get(0);
				try {
					if (jsonObject.getBoolean("success")) {

						Message msg = handler.obtainMessage();
						msg.what = ADD;
						msg.obj = jsonObject.getJSONObject("player");
						// The new player's id is read from the nested "player" object and stored
						// before the ADD message is sent.
						playerModel.setId((Integer) jsonObject.getJSONObject(
								"player").get("id"));
						handler.sendMessage(msg);

					} else {
						if (jsonObject.getString("message") != null
								&& jsonObject.getString("message") != "") {
							DialogUtil.showMessage(jsonObject
									.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).fail(new com.seldeno.android.async.ICallback() {
			@Override
			public void call(Arguments arguments) {
				JSONObject jsonObject = (JSONObject) arguments.get(0);
				try {
					if (!jsonObject.getBoolean("success")) {
						DialogUtil.showMessage(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
				}

			}
		});

	}

	/**
	 * Resolves the three selected ids to names by a linear scan; if an id occurs more than once,
	 * the last match wins. For example, pid 5 shows the name of the province whose id is 5. A
	 * missing list starts a fetch and leaves that label unchanged.
	 */
	public void setaddress() {

		if (provinces != null) {

			for (int i = 0; i < provinces.size(); i++) {
				if (provinces.get(i).getId() == pid) {
					pText = provinces.get(i).getName();
				}
			}

			pTextView.setText(pText);
		} else {

			getP();

		}
		if (districts == null || districts.isEmpty()) {
			getD();
		} else {
			for (int i = 0; i < districts.size(); i++) {
				if (districts.get(i).getId() == did) {
					dText = districts.get(i).getName();
				}
			}
			dTextView.setText(dText);
		}
		if (cities == null || cities.isEmpty()) {
			getC();
		} else {
			for (int i = 0; i < cities.size(); i++) {
				if (cities.get(i).getId() == cid) {
					cText = cities.get(i).getName();
				}
			}
			cTextView.setText(cText);
		}
	}

	/**
	 * One shared listener serves the type, sex and size checkboxes and tells them apart by view
	 * id.
	 */
	private void setListeners() {

		checkBox1.setOnCheckedChangeListener(listener);
		checkBox2.setOnCheckedChangeListener(listener);
		checkBox3.setOnCheckedChangeListener(listener);
		checkBox4.setOnCheckedChangeListener(listener);

		size_S.setOnCheckedChangeListener(listener);
		size_M.setOnCheckedChangeListener(listener);
		size_L.setOnCheckedChangeListener(listener);
		size_XL.setOnCheckedChangeListener(listener);
		size_XXL.setOnCheckedChangeListener(listener);
		size_XXXL.setOnCheckedChangeListener(listener);

		rg_bloodtype.setOnCheckedChangeListener(mChangeRadio);

		phoneText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// Only a warning on losing focus; the save button checks the 11-character
					// length again and blocks there.
					if(phoneText.getText().length()!=11){
						DialogUtil.showMessage("请输入正确的手机号");
					}
				}
			}
		});
		
		idText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A valid 18-digit ID card number carries the birth date
				if ((idText.getText().toString().trim().length() == 18)
						&& (cert.getText().equals("身份证"))) {
					try {
						// IDCardValidate returns an empty string for a valid number and an error
						// message otherwise, which is shown instead of filling the date.
						if (ValidateIDcard.IDCardValidate(
								idText.getText().toString()).equals("")) {
							// Characters 7 to 14 of the number hold the birth date. For example,
							// if they read 19900307, the birthday becomes 1990-03-07.
							String strYear = idText.getText().toString()
									.substring(6, 10);
							String strMonth = idText.getText().toString()
									.substring(10, 12);
							String strDay = idText.getText().toString()
									.substring(12, 14);
							tv_birth.setText(strYear + "-" + strMonth + "-"
									+ strDay);
							// Once the date comes from the ID number, the birth view stops taking
							// clicks; the focus listener below turns clicks back on for a
							// wrong-length number.
							birth.setClickable(false);
						} else {
							DialogUtil.showMessage(ValidateIDcard
									.IDCardValidate(idText.getText().toString()));
						}
					} catch (ParseException e) {
					}

				}
			}
		});

		emailText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !ValidformUtil.isValidEmail(emailText.getText().toString().trim())) {
					DialogUtil.showMessage("请输入正确的邮箱");
				}
			}
		});

		idText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Applies only when the certificate type is the ID card and the trimmed number is
				// not 18 characters long.
				if (!hasFocus
						&& cert.getText().toString().trim().equals("身份证")
						&& idText.getText().toString().trim().length() != 18) {
					DialogUtil.showMessage("请输入正确的证件号");
					birth.setClickable(true);
				}
			}
		});

		// Both help icons open single-button info dialogs with target DIALOG, which deleteResult
		// ignores.
		mcImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteInfoDialog infoDialog2 = new DeleteInfoDialog(
						AddEntryActivity.this,
						R.style.InfoDialog,
						"需上传您本人半年以内，来自正规医疗机构的心脏彩超健康证明，供组委会审核。",
						DIALOG,
						AddEntryActivity.this);
				infoDialog2.singleButton = true;
				infoDialog2.show();
			}
		});
		finishImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteInfoDialog infoDialog2 = new DeleteInfoDialog(
						AddEntryActivity.this,
						R.style.InfoDialog,
						"需上传您本人近一年参加半程以上马拉松（含半程）的完赛成绩证明，供组委会审核。",
						DIALOG,
						AddEntryActivity.this);
				infoDialog2.singleButton = true;
				infoDialog2.show();
			}
		});

	}

	/**
	 * A confirmed delete resets the image id to 0, so the next tap on that take-photo view opens
	 * the picker again instead of the viewer. The Long argument is unboxed for comparison with the
	 * long constants.
	 */
	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		if (isDelete == true) {
			if (targetId == MC) {
				imageInfo2.setVisibility(View.GONE);
				playerModel.setPhysicalImageId(0);
				iv_deletephoto1.setVisibility(View.GONE);
			} else if (targetId == FINISH) {
				imageInfo1.setVisibility(View.GONE);
				playerModel.setCertificateImageId(0);
				iv_deletephoto.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The type, sex and size groups are checked in three independent if-chains. Checking a box
	 * unchecks its siblings, and each of those re-enters this listener with isChecked false, which
	 * does nothing. Unchecking a box by tapping it leaves the model value unchanged.
	 */
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (buttonView.getId() == R.id.type_man) {
				hideSoftInput(checkBox1);
				if (isChecked) {
					checkBox2.setChecked(false);
					playerModel.setType("ADULT");
					ll_adult1.setVisibility(View.VISIBLE);
					ll_adult2.setVisibility(View.VISIBLE);
				}
			} else if (buttonView.getId() == R.id.type_kid) {
				hideSoftInput(checkBox2);
				if (isChecked) {
					checkBox1.setChecked(false);
					// Choosing child also fixes the certificate type to the ID card, in both the
					// model and the label, and hides the adult-only sections.
					playerModel.setType("CHILD");
					playerModel.setCertificateType("身份证");
					ll_adult1.setVisibility(View.GONE);
					ll_adult2.setVisibility(View.GONE);
					cert.setText("身份证");
				}
			}
			if (buttonView.getId() == R.id.type_male) {
				hideSoftInput(checkBox3);
				if (isChecked) {
					checkBox4.setChecked(false);
					playerModel.setSex("MALE");
				}
			} else if (buttonView.getId() == R.id.type_female) {
				hideSoftInput(checkBox4);
				if (isChecked) {
					checkBox3.setChecked(false);
					playerModel.setSex("FEMALE");
				}
			}
			if (buttonView.getId() == R.id.clothes_s) {
				hideSoftInput(size_S);
				if (isChecked) {
					size_M.setChecked(false);
					size_L.setChecked(false);
					size_XL.setChecked(false);
					size_XXL.setChecked(false);
					size_XXXL.setChecked(false);
					playerModel.setClothingSize("S:160cm");
				}
			} else if (buttonView.getId() == R.id.clothes_m) {
				hideSoftInput(size_M);
				if (isChecked) {
					size_S.setChecked(false);
					size_L.setChecked(false);
					size_XL.setChecked(false);
					size_XXL.setChecked(false);
					size_XXXL.setChecked(false);
					playerModel.setClothingSize("M:165cm");
				}
			} else if (buttonView.getId() == R.id.clothes_l) {
				hideSoftInput(size_L);
				if (isChecked) {
					size_S.setChecked(false);
					size_M.setChecked(false);
					size_XL.setChecked(false);
					size_XXL.setChecked(false);
					size_XXXL.setChecked(false);
					playerModel.setClothingSize("L:170cm");
				}
			} else if (buttonView.getId() == R.id.clothes_xl) {
				hideSoftInput(size_XL);
				if (isChecked) {
					size_S.setChecked(false);
					size_M.setChecked(false);
					size_L.setChecked(false);
					size_XXL.setChecked(false);
					size_XXXL.setChecked(false);
					playerModel.setClothingSize("XL:175cm");
				}
			} else if (buttonView.getId() == R.id.clothes_xxl) {
				hideSoftInput(size_XXL);
				if (isChecked) {
					size_S.setChecked(false);
					size_M.setChecked(false);
					size_L.setChecked(false);
					size_XL.setChecked(false);
					size_XXXL.setChecked(false);
					playerModel.setClothingSize("XXL:180cm");
				}
			} else if (buttonView.getId() == R.id.clothes_xxxl) {
				hideSoftInput(size_XXXL);
				if (isChecked) {
					size_S.setChecked(false);
					size_M.setChecked(false);
					size_L.setChecked(false);
					size_XL.setChecked(false);
					size_XXL.setChecked(false);
					playerModel.setClothingSize("XXXL:185cm");
				}

			}
		}
	};
	/**
	 * Each radio stores its type with a 型 suffix; the GET handler reads these values back using
	 * contains checks.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == btn_0.getId()) {
				hideSoftInput(btn_0);
				playerModel.setBloodType("A型");
			} else if (checkedId == btn_1.getId()) {
				hideSoftInput(btn_1);
				playerModel.setBloodType("B型");
			} else if (checkedId == btn_2.getId()) {
				hideSoftInput(btn_2);
				playerModel.setBloodType("O型");
			} else if (checkedId == btn_3.getId()) {
				hideSoftInput(btn_3);
				playerModel.setBloodType("AB型");
			} else if (checkedId == btn_4.getId()) {
				hideSoftInput(btn_4);
				playerModel.setBloodType("其他型");
			}

		}
	};

	/**
	 * Hides the cursor in six of the text fields.
	 */
	public void cleanFocus() {
		nameText.setCursorVisible(false);
		idText.setCursorVisible(false);
		phoneText.setCursorVisible(false);
		emailText.setCursorVisible(false);
		emergencyContact.setCursorVisible(false);
		emergencyContactPhone.setCursorVisible(false);

	}

	/**
	 * Fetches the province list, keeps it in memory and caches its JSON under "p_info" for the
	 * next screen. Any lookup that ran before the response arrived is not redone.
	 */
	public void getP() {
		ProvinceListModel.Province()
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						ProvinceListModel provinceListModel = (ProvinceListModel) arguments
								.get(0);
						provinces = provinceListModel.getProvinces();
						PreferencesUtils.putString(AddEntryActivity.this,
								"p_info", JSONUtil.dump(provinceListModel));
					}
				})
				.fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
	}

	/**
	 * Same as getP for districts, cached under "d_info".
	 */
	public void getD() {
		DistrictListModel.Districts()
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						DistrictListModel districtListModel = (DistrictListModel) arguments
								.get(0);
						PreferencesUtils.putString(AddEntryActivity.this,
								"d_info", JSONUtil.dump(districtListModel));
						districts = districtListModel.getCounties();
					}
				})
				.fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
	}

	/**
	 * Same as getP for cities, cached under "c_info".
	 */
	public void getC() {
		CityListModel.Cities()
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						CityListModel cityListModel = (CityListModel) arguments
								.get(0);
						PreferencesUtils.putString(AddEntryActivity.this,
								"c_info", JSONUtil.dump(cityListModel));
						cities = cityListModel.getCities();
					}
				})
				.fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
	}

	/**
	 * Handles back, certificate type, birthday, address, image and save clicks by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.cer_type:
			// A child's certificate is always the ID card. An adult gets a selection popup created
			// with status 2, whose choice returns through resultString case 2.
			if (checkBox2.isChecked()) {
				cert.setText("身份证");
				playerModel.setCertificateType("身份证");
			} else {

				dataWindow = new SelectDataPopupWindow(this, this, 2);
				dataWindow.showAtLocation((View) findViewById(R.id.total),
						Gravity.BOTTOM, 0, 0);
				hideSoftInput(nameText);
			}
			break;
		case R.id.tv_birth:
			// The popup receives the tapped TextView itself.
			dateWindow = new SelectDatePopupWindow(AddEntryActivity.this,
					(TextView) view, this);
			dateWindow.showAtLocation((View) findViewById(R.id.birth), Gravity.BOTTOM,
					0, 0);
			hideSoftInput(nameText);
			break;
		case R.id.address_layout:
			// The address popup is always built, but it is shown only when all three region lists
			// are loaded and non-empty; otherwise the tap does nothing. The chosen ids return
			// through resultData(pid, cid, did).
			selectAddressPopupWindow = new SelectAddressPopupWindow(this,
					pTextView, cTextView, dTextView, provinces, cities,
					districts, this);
			if (provinces != null && cities != null && districts != null
					&& !provinces.isEmpty() && !cities.isEmpty()
					&& !districts.isEmpty()) {
				selectAddressPopupWindow.showAtLocation(
						(View) findViewById(R.id.address_layout), Gravity.BOTTOM, 0, 0);
				hideSoftInput(nameText);
			}
			break;

		case R.id.iv_takephoto:
			// With no certificate image id yet, this opens the picker with slot 11. Once an id
			// exists, it opens the stored URL in SmoothImageActivity instead.
			if (playerModel.getCertificateImageId() == 0) {
				menuWindow = new SelectPicMutlPopupWindow(this, this, 11);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.certificateImageId), Gravity.BOTTOM,
						0, 0);
				hideSoftInput(nameText);
			} else if (playerModel.getCertificateImageUrl() != ""
					&& playerModel.getCertificateImageUrl() != null) {
				Intent intent = new Intent(this, SmoothImageActivity.class);
				intent.putExtra("imageurl", playerModel.getCertificateImageUrl());
				ViewUtil.startActivity(this, intent);
			}
			break;

		case R.id.iv_deletephoto:
			DeleteInfoDialog infoDialog3 = new DeleteInfoDialog(
					this,
					R.style.InfoDialog,
					"您确定要删除该图片，重新上传吗?",
					FINISH,
					this);
			infoDialog3.show();

			break;
		case R.id.iv_takephoto1:
			// Same as the certificate case, but for the physical image, using slot 12.
			if (playerModel.getPhysicalImageId() == 0) {
				menuWindow = new SelectPicMutlPopupWindow(this, this, 12);
				menuWindow.showAtLocation((View) findViewById(R.id.physicalImageId),
						Gravity.BOTTOM, 0, 0);
				hideSoftInput(nameText);
			} else if (playerModel.getPhysicalImageUrl() != ""
					&& playerModel.getPhysicalImageUrl() != null) {
				Intent intent = new Intent(this, SmoothImageActivity.class);
				intent.putExtra("imageurl", playerModel.getPhysicalImageUrl());
				ViewUtil.startActivity(this, intent);
			}
			break;
		case R.id.iv_deletephoto1:

			DeleteInfoDialog infoDialog2 = new DeleteInfoDialog(
					this,
					R.style.InfoDialog,
					"您确定要删除该图片，重新上传吗?",
					MC,
					this);
			infoDialog2.show();

			break;
		// Validation runs top to bottom. The first failing rule shows its message, and break
		// leaves the switch so nothing is saved. Adults and children have separate rule sets, and
		// only a form that passes its set reaches the update or add call below.
		case R.id.title_save:
			if (!checkBox1.isChecked() && !checkBox2.isChecked()) {
				DialogUtil.showMessage("请选择参赛人类型");
			} else {
				if (checkBox1.isChecked()) {
					if (nameText.getText().toString() == null
							|| nameText.getText().toString() == ""
							|| nameText.getText().toString().length() == 0) {
						DialogUtil.showMessage("参赛人姓名不能为空");
						break;
					}
					if (!checkBox3.isChecked() && !checkBox4.isChecked()) {

						DialogUtil.showMessage("请选择参赛人性别");
						break;
					}
					if (idText.getText().toString() == null
							|| idText.getText().toString() == ""
							|| idText.getText().toString().length() == 0) {
						DialogUtil.showMessage("证件号不能为空");
						break;
					}

					if ((phoneText.getText().toString() == null && phoneText
							.getText().toString() == "")
							|| phoneText.getText().toString().length() == 0) {
						DialogUtil.showMessage("手机号不能为空");
						break;
					}
					if (phoneText.getText().length() != 11) {
						
						DialogUtil.showMessage("请输入正确的手机号");
						break;
					}
					// "YYYY-MM-DD" is the placeholder text shown until a birthday is picked or
					// taken from the ID number.
					if (tv_birth.getText().toString().equals("YYYY-MM-DD")) {
						DialogUtil.showMessage("请选择生日");
						break;
					}
					if ((emailText.getText().toString() == null)
							|| (emailText.getText().toString() == "")
							|| (emailText.getText().toString().length() == 0)) {
						DialogUtil.showMessage("邮箱不能为空");
						break;
					} else if (!ValidformUtil.isValidEmail(emailText.getText().toString().trim())) {
						DialogUtil.showMessage("请输入正确的邮箱");
						break;
					}
					if (!size_S.isChecked() && !size_M.isChecked()
							&& !size_L.isChecked() && !size_XL.isChecked()
							&& !size_XXL.isChecked() && !size_XXXL.isChecked()) {
						DialogUtil.showMessage("请选择服装尺码");
						break;
					}
					if (!btn_0.isChecked() && !btn_1.isChecked()
							&& !btn_2.isChecked() && !btn_3.isChecked()
							&& !btn_4.isChecked()) {
						DialogUtil.showMessage("请选择血型");
						break;
					}
					if (emergencyContact.getText().toString() == null
							|| emergencyContact.getText().toString() == ""
							|| emergencyContact.getText().toString().length() == 0) {
						DialogUtil.showMessage("紧急联系人不能为空");
						break;
					}
					if (emergencyContactPhone.getText().toString() == null
							|| emergencyContactPhone.getText().toString() == ""
							|| emergencyContactPhone.getText().toString()
									.length() == 0) {
						DialogUtil.showMessage("紧急联系人电话不能为空");
						break;
					}
					// The contact name is compared exactly against the trimmed participant name,
					// so only an identical spelling is rejected.
					if (emergencyContact
							.getText()
							.toString()
							.equals(nameText.getText().toString().trim())) {
						DialogUtil.showMessage("紧急联系人与参赛人姓名不能相同");
						break;
					}
					if (emergencyContactPhone
							.getText()
							.toString()
							.equals(phoneText.getText().toString().trim())) {
						DialogUtil.showMessage("紧急联系人电话不能与参赛人电话相同");
						break;
					}
					// Blocks only when all three ids are 0; choosing just a province already
					// passes.
					if (pid == 0L
							&& cid == 0L
							&& did == 0L) {
						DialogUtil.showMessage("请选择通讯地址");
						break;
					}
					if (address.getText().toString() == null
							|| address.getText().toString() == ""
							|| address.getText().toString().length() == 0) {
						DialogUtil.showMessage("详细地址不能为空");
						break;
					}
				}

				if (checkBox2.isChecked()) {
					if (nameText.getText().toString() == null
							|| nameText.getText().toString() == ""
							|| nameText.getText().toString().length() == 0) {
						DialogUtil.showMessage("参赛人姓名不能为空");
						break;
					}
					if (!checkBox3.isChecked() && !checkBox4.isChecked()) {
						DialogUtil.showMessage("请选择参赛人性别");
						break;
					}
					if (cert.getText().toString().trim().equals("请选择")) {
						DialogUtil.showMessage("请选择证件类型");
						break;
					}
					if (idText.getText().toString() == null
							|| idText.getText().toString() == ""
							|| idText.getText().toString().length() == 0) {
						DialogUtil.showMessage("证件号不能为空");
						break;
					}
					// For children the ID number must pass full validation here, whereas for
					// adults it only needs to be non-empty.
					try {
						if (!ValidateIDcard
								.IDCardValidate(idText.getText().toString())
								.equals("")) {
							DialogUtil.showMessage(ValidateIDcard
									.IDCardValidate(idText.getText().toString()));
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// A nonzero id from the intent means edit, so the existing player is updated;
				// otherwise a new one is added.
				if (id != 0) {
					requestupdatePlayer(id);
				} else {
					requestaddPlayer();
				}
			}
			break;
		}
	}
	@Override
	public void resultData() {

	}

	/**
	 * Popup choices arrive here keyed by popup status. 1 maps the "男" label to MALE and anything
	 * else to FEMALE, 2 sets the certificate type in both label and model, and 4 stores the size
	 * string as given.
	 */
	@Override
	public void resultString(int status, String value) {
		switch (status) {
		case 1:
			if (value.equals("男")) {

				playerModel.setSex("MALE");
			} else {
				playerModel.setSex("FEMALE");
			}
			break;
		case 2:
			cert.setText(value);
			playerModel.setCertificateType(value);
			break;
		case 4:
			playerModel.setClothingSize(value);
			break;
		}

	}

	/**
	 * Only the ids are stored here; the popup was handed the three region TextViews when it was
	 * built.
	 */
	@Override
	public void resultData(long pid, long cid, long did) {
		this.pid = pid;
		this.cid = cid;
		this.did = did;
	}

	/**
	 * Remembers the image slot for the upload step and opens a content picker for images with
	 * request code 1.
	 */
	@Override
	public void resultPicture(int status) {
		this.status = status;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, selectCode);
	}

	/**
	 * Opens the camera without EXTRA_OUTPUT, so the camera returns a thumbnail bitmap in the
	 * "data" extra, which the request code 3 branch reads.
	 */
	@Override
	public void resultCamera(int status) {
		this.status = status;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, resultPictureCode);
	}
	/**
	 * Runs in three stages. A gallery pick starts a crop, a finished crop is decoded and uploaded,
	 * and a camera capture is uploaded directly. A null data intent, as on cancel, skips
	 * everything.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			gifLoadingDialog.dismiss();
			if (selectCode == requestCode) {
				uri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				// On API 19 and above, a document URI is turned into a file URI when SelectPicUtil
				// can resolve its path; otherwise the original URI is passed to the crop.
				if (Build.VERSION.SDK_INT >= 19
						&& DocumentsContract.isDocumentUri(this, uri)) {
					String path = SelectPicUtil.getPath(this, uri);
					if (path != null) {
						uri = Uri.fromFile(new File(path));
					}
				}
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("scale", true);

				intent.putExtra("scaleUpIfNeeded", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				// The crop writes to camera.jpg in the app base directory and returns no bitmap.
				// uri now points at that file, which the crop branch decodes.
				File file = new File(MApplication.getBaseDir() + "/camera.jpg");
				uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra("return-data", false);
				startActivityForResult(intent, requestCropIcon);

			} else if (requestCropIcon == requestCode) {
				// The bitmap is read from the crop output file, not from the extras; the extras
				// only need to be non-null for this branch to run.
				Bundle extras = data.getExtras();
				if (extras != null && uri != null) {
					try {
						Bitmap photo = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), uri);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						String type;

						// status 11 is the certificate image, otherwise the physical image
						if (status == 11) {
							imageInfo1.setVisibility(View.VISIBLE);
							imageInfo1.setImageBitmap(photo);
							type = "certificate";
						} else {
							imageInfo2.setVisibility(View.VISIBLE);
							imageInfo2.setImageBitmap(photo);
							type = "physical";
						}
						// status is read when the callback runs. An imageId of 0 counts as a
						// failed upload and hides the delete icon; a nonzero id is stored with its
						// URL, so a later tap opens the viewer.
						PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(photo),
								type).done(new ICallback() {
							@Override
							public void call(Arguments arguments) {

								JSONObject jsonObject = (JSONObject) arguments
										.get(0);
								try {
									int imageId = jsonObject.getInt("imageId");
									String imageUrl = jsonObject
											.getString("imageUri");
									gifLoadingDialog.dismiss();
									if (imageId != 0) {
										if (status == 11) {
											playerModel
													.setCertificateImageId(imageId);
											playerModel
													.setCertificateImageUrl(imageUrl);
											iv_deletephoto
													.setVisibility(View.VISIBLE);
										} else {
											playerModel
													.setPhysicalImageId(imageId);
											playerModel
													.setPhysicalImageUrl(imageUrl);
											iv_deletephoto1
													.setVisibility(View.VISIBLE);
										}
									} else {
										if (status == 11) {
											iv_deletephoto
													.setVisibility(View.GONE);
										} else {
											iv_deletephoto1
													.setVisibility(View.GONE);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).fail(new ICallback() {
							@Override
							public void call(Arguments arguments) {
								DialogUtil
										.showMessage(getString(R.string.empty_net_text));
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else if (resultPictureCode == requestCode) {
				// The camera thumbnail comes from the "data" extra. It goes through the same
				// preview and upload steps as the crop branch, with the same imageId 0 rule.
				Bundle extras = data.getExtras();
				data.getData();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

					String type;
					if (status == 11) {
						imageInfo1.setVisibility(View.VISIBLE);
						imageInfo1.setImageBitmap(photo);
						type = "certificate";
					} else {
						imageInfo2.setVisibility(View.VISIBLE);
						imageInfo2.setImageBitmap(photo);
						type = "physical";
					}
					PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(photo), type)
							.done(new ICallback() {
								@Override
								public void call(Arguments arguments) {

									JSONObject jsonObject = (JSONObject) arguments
											.get(0);
									try {
										int imageId = jsonObject
												.getInt("imageId");
										String imageUrl = jsonObject
												.getString("imageUri");
										gifLoadingDialog.dismiss();
										if (imageId != 0) {
											if (status == 11) {
												playerModel
														.setCertificateImageId(imageId);
												playerModel
														.setCertificateImageUrl(imageUrl);
												iv_deletephoto
														.setVisibility(View.VISIBLE);
											} else {
												playerModel
														.setPhysicalImageId(imageId);
												playerModel
														.setPhysicalImageUrl(imageUrl);
												iv_deletephoto1
														.setVisibility(View.VISIBLE);
											}
										} else {
											if (status == 11) {
												iv_deletephoto
														.setVisibility(View.GONE);
											} else {
												iv_deletephoto1
														.setVisibility(View.GONE);
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}).fail(new ICallback() {
								@Override
								public void call(Arguments arguments) {
									DialogUtil
											.showMessage(getString(R.string.empty_net_text));
								}
							});
				}
			}
		}

	}
	/**
	 * Hides the soft keyboard for whichever window holds the given view.
	 */
	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and resume analytics are paired with the page-end and pause calls in onPause.
		MobclickAgent.onPageStart("添加参赛人页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("添加参赛人页面");
		MobclickAgent.onPause(this);
	}

}
