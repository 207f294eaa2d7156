/*
 * Lets the user pick participants for a project from their player list, checks the picks against
 * the project's rules, and returns them to the caller. The project arrives as the serializable
 * "project" extra, and onCreate copies its adult and child counts and requirement flags into
 * fields. Players are fetched one page at a time. Each reply goes through the handler onto the
 * main thread and is appended to the list, and reaching the bottom asks for the next page. Each
 * tap on a row calls selectPerson, which recounts adults and children and enables signup only on
 * an exact match. Signup then checks health proof, age range and certificate, in that order, and
 * stops at the first failing player; otherwise it returns the selection with result code 1.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.ChoiceList2ListAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerListModel;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.model.PushModel;
import com.seldeno.mls.utils.AgeUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PushInfoDialog;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ComSignPersonSelectActivity extends Activity implements
		View.OnClickListener, ChoiceList2ListAdapter.selectPersonListener,
		PushInfoDialog.PushResult, DeleteInfoDialog.DeleteInfoDialogResult {
	/**
	 * The only message code the handler handles; it marks that a page of players has arrived.
	 */
	private static final int PLAYER = 0;
	private RelativeLayout relativeLayout;
	ListView listView;
	private ChoiceList2ListAdapter adapter2;
	private int selectPosition;
	private PlayerListModel playerListModel;
	/**
	 * Rows shown in the list; the adapter is built on this same list, so pages appended here
	 * appear after notifyDataSetChanged.
	 */
	private List<PlayerModel> players = new ArrayList<PlayerModel>();
	/**
	 * The current selection, replaced on each tap by the adapter's returnPeople and read by the
	 * signup checks.
	 */
	private ArrayList<PlayerModel> players2 = new ArrayList<PlayerModel>();

	private ProjectsModel projectsModel;
	/**
	 * Last requested page, starting at 1; the scroll listener increments it and onRestart resets
	 * it.
	 */
	private int page = 1;
	private boolean requireAgeLimit;
	private boolean requireCertificate;
	private boolean requirePhysical;
	private boolean requirePassport;
	private int adultNum;
	private int childNum;
	/**
	 * Becomes true the first time the counts match exactly; once true, back finishes without
	 * asking, since nothing here sets it false again.
	 */
	private Boolean b = false;
	TextView signup;
	private TextView peopleNumView;
	private GifLoadingDialog gifLoadingDialog;

	/**
	 * Created on the main thread, so the network callback's message is handled there, where views
	 * may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case PLAYER:
				gifLoadingDialog.dismiss();
				if (playerListModel != null
						&& playerListModel.getPlayers() != null) {
					// Appends rather than replaces, so each page's reply adds to the rows already
					// loaded.
					players.addAll(playerListModel.getPlayers());
					adapter2.notifyDataSetChanged();
					if (players.size() == 0 || players == null)

					{
						// With no players, the empty-state layout r1 is shown in place of the
						// list.
						relativeLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						relativeLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_sign_select);
		MApplication.getInstance().addActivity(ComSignPersonSelectActivity.this);
		signup = (TextView) findViewById(R.id.signup);
		peopleNumView = (TextView) findViewById(R.id.people_num);
		relativeLayout = (RelativeLayout) findViewById(R.id.r1);
		projectsModel = (ProjectsModel) getIntent().getSerializableExtra(
				"project");
		requireAgeLimit = projectsModel.isRequireAgeLimit();
		requireCertificate = projectsModel.isRequireCertificate();
		requirePhysical = projectsModel.isRequirePhysical();
		requirePassport = projectsModel.isRequirePassport();
		adultNum = projectsModel.getAdultNum();
		childNum = projectsModel.getChildNum();
		if (childNum > 0) {
			peopleNumView.setText("限选" + adultNum + "名成人" + childNum + "名儿童");
		} else {
			peopleNumView.setText("限选" + adultNum + "名成人");
		}
		listView = (ListView) findViewById(R.id.select_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The request starts before the adapter exists, but its reply is handled through the
		// main-thread handler only after onCreate returns, by which time adapter2 is set.
		requestPlayers(1);
		adapter2 = new ChoiceList2ListAdapter(this, players,
				ComSignPersonSelectActivity.this);
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's own click toggles it, and selectPerson then sets signup by the counts.
				view.performClick();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible; hasNext is cleared until that
				// page's reply brings it again, so one page is asked for once
				if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
					if (playerListModel != null && playerListModel.isHasNext()) {
						playerListModel.setHasNext(false);
						page = page + 1;
						requestPlayers(page);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

	}

	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		if (isDelete) {
			// Opens the entry screen for the player that failed the check (its id is the dialog's
			// target), using type 1, so that the missing proof can be added.
			Intent intent = new Intent(ComSignPersonSelectActivity.this,
					AddEntryActivity.class);
			intent.putExtra("id", targetId.intValue());
			intent.putExtra("type", 1);
			intent.putExtra("isbottom", true);
			ViewUtil.startActivity(this, intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The selection is dropped whether or not the user then confirms leaving.
			players2.clear();
			if (b) {
				finish();
			} else {
				// Leaving before a valid selection asks for confirmation; pushResult finishes the
				// screen when the dialog reports deleteInfo as true.
				PushInfoDialog.getInstance(this, R.style.InfoDialog,
						"请根据参赛项目的要求选择参赛人,您确定要返回吗?", "取消", "确定", null, this).show();
			}

			break;
		case R.id.share:
			Intent intent2 = new Intent(this, ParticipantsListActivity.class);
			ViewUtil.startActivity(this, intent2);
			break;

		case R.id.signup:
			// Checks run per player in selection order; the first player without a physical image
			// id above zero gets a dialog whose confirm leads to deleteResult with that player's
			// id.
			if (requirePhysical) {

				for (int i = 0; i < players2.size(); i++) {
					if (players2.get(i).getPhysicalImageId() <= 0) {
						DeleteInfoDialog infoDialog = new DeleteInfoDialog(
								this, R.style.InfoDialog, "参赛人需上传健康证明",
								(long) players2.get(i).getId(), this);
						infoDialog.show();
						infoDialog.setDialogConfirmText("立即上传");
						return;
					}
				}
			}
			if (requireAgeLimit) {
				for (int i = 0; i < players2.size(); i++) {
					int num;
					// Adults' ages come from the yyyy-MM-dd birthday, everyone else's from the
					// birth digits of the certificate number.
					if (players2.get(i).getType().equals("ADULT")) {
						num = getAge(players2.get(i).getBirthday());
					} else {
						num = getAgeC(players2.get(i).getCertificateNumber());
					}
					// The range is inclusive: with min 18 and max 60, an age of 17 or 61 is
					// rejected, while 18 and 60 pass.
					if (num < projectsModel.getMinAge()
							|| num > projectsModel.getMaxAge()) {
						DialogUtil.showMessage(players2.get(i).getName()
								+ "未满参赛年龄,年龄在" + projectsModel.getMinAge() + "和"
								+ projectsModel.getMaxAge() + "之间");
						return;
					}
				}
			}
			if (requireCertificate) {
				for (int i = 0; i < players2.size(); i++) {
					if (players2.get(i).getCertificateImageId() <= 0) {
						DeleteInfoDialog infoDialog = new DeleteInfoDialog(
								this, R.style.InfoDialog, "参赛人需上传完赛证明",
								(long) players2.get(i).getId(), this);
						infoDialog.show();
						infoDialog.setDialogConfirmText("立即上传");
						return;
					}
				}
			}

			Intent intent = new Intent();
			// The selected players travel back under the "project" key, with result code 1.
			intent.putExtra("project", players2);
			setResult(1, intent);
			finish();
			break;
		}
	}

	/**
	 * Each call opens a new loading dialog and keeps it in the field, so the later success or fail
	 * path dismisses the most recent one.
	 */
	private void requestPlayers(int page) {
		gifLoadingDialog = new GifLoadingDialog(this);
		gifLoadingDialog.show();
		PlayerListModel.getPlayerListModel(page).done(
				new ICallback() {

					@Override
					public void call(final Arguments arguments) {
						// The first argument is taken as the page's list model; its hasNext drives
						// the next load on scroll.
						playerListModel = (PlayerListModel) arguments.get(0);
						Message msg = handler.obtainMessage();
						msg.what = PLAYER;
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {

			@Override
			public void call(Arguments arguments) {
				// On failure nothing is added to the list and a network error message is shown.
				gifLoadingDialog.dismiss();
				DialogUtil.showMessage(getString(R.string.empty_net_text));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example after adding proof in the entry screen, discards
		// the old rows and selection and reloads from page 1.
		adapter2 = null;
		players.clear();
		adapter2 = new ChoiceList2ListAdapter(this, players,
				ComSignPersonSelectActivity.this);
		listView.setAdapter(adapter2);
		// The old selection is cleared by its position before selectPosition is reset to -1.
		adapter2.cleanSelect(selectPosition);
		selectPosition = -1;
		page = 1;
		players.clear();
		requestPlayers(page);

	}

	@Override
	public void selectPerson(int number, boolean ischecked) {
		// Signup is disabled first, so it ends up enabled only if the counts below match exactly.
		signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
		signup.setClickable(false);
		players2.clear();
		players2 = adapter2.returnPeople();
		if (ischecked) {
			selectPosition = number;
		}

		int adult = 0;
		int child = 0;
		// The application-wide age and name lists are rebuilt on each tap, in selection order,
		// with one age and one name per selected player.
		MApplication.ageNums.clear();
		MApplication.ageName.clear();
		for (int i = 0; i < players2.size(); i++) {
			if (players2.get(i).getType().equals("ADULT")) {
				adult = adult + 1;

				MApplication.ageNums
						.add(getAge(players2.get(i).getBirthday()));
				MApplication.ageName.add(players2.get(i).getName());
			} else {
				child = child + 1;
				MApplication.ageNums.add(getAgeC(players2.get(i)
						.getCertificateNumber()));
				MApplication.ageName.add(players2.get(i).getName());
			}
		}
		// single-adult projects: a selected child never satisfies the requirement
		if (MApplication.childNum == 0 && MApplication.adultNum == 1 && ischecked) {
			// When the tap checked a row, the adult count is forced to 1; if the first selected
			// player is not ADULT, child becomes -1, which is below any non-negative childNum, so
			// signup stays off.
			adult = 1;
			if (!players2.get(0).getType().equals("ADULT")) {
				child = -1;
			}

		}
		// Example: a project asking for 2 adults and 1 child enables signup only with exactly 2
		// ADULT players and 1 other selected; 3 adults, or 2 adults with no child, keep it
		// disabled.
		if (child > childNum) {
			signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
			signup.setClickable(false);
			return;
		} else if (child < childNum) {
			signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
			signup.setClickable(false);
			return;
		} else if (adult > adultNum) {
			signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
			signup.setClickable(false);
			return;
		} else if (adult < adultNum) {
			signup.setBackgroundColor(Color.parseColor("#bbbbbb"));
			signup.setClickable(false);
			return;
		} else if (adult == adultNum && child == childNum) {
			b = true;
			signup.setClickable(true);
			signup.setBackgroundColor(Color.parseColor("#ff4242"));
			return;
		}
	}

	public int getAge(String birth) {
		// 时间匹配 : yyyy-MM-dd
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		int time = 0;
		try {
			calendar.setTime(sdf.parse(birth));
			// Counts whole calendar years, so 18 is reached on the birthday. On a ParseException
			// the method returns 0.
			time = AgeUtil.yearsSince(calendar);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public int getAgeC(String idCard) {
		// Characters at index 6 through 13 of the certificate number are read as the birth date; a
		// string shorter than 14 characters throws StringIndexOutOfBoundsException, which is not
		// caught here.
		String birth = idCard.substring(6, 14);
		// 时间匹配Date格式 : yyyyMMdd
		SimpleDateFormat C = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		int timeC = 0;
		try {
			calendar.setTime(C.parse(birth));
			timeC = AgeUtil.yearsSince(calendar);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns 0 when the extracted digits do not parse as a date, as getAge does.
		return timeC;
	}

	@Override
	public void pushResult(PushModel pushModel, boolean deleteInfo,
			Context mContext) {
		// Only a true deleteInfo from the confirmation dialog closes the screen; otherwise the
		// user stays on it.
		if (deleteInfo)
			finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back view: it finishes directly after a matched selection and
		// otherwise asks first; returning true keeps the system from finishing the activity
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			players2.clear();
			if (b) {
				finish();
			} else {
				PushInfoDialog.getInstance(this, R.style.InfoDialog,
						"未选定满足条件的参赛人是否返回", "取消", "确定", null, this).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking; each onPageStart here is paired with onPageEnd in onPause under the
		// same page name.
		MobclickAgent.onPageStart("选择参赛人页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择参赛人页面");
		MobclickAgent.onPause(this);
	}
}
