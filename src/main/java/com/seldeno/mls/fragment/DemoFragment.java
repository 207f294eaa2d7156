/*
 * Shows the user's name and photo, per-status order count badges and unread-message badges, and
 * routes taps on its rows to other screens. Three asynchronous requests (getUser, getCountList,
 * unReadCount) post their results to the handler field under COUNT, UNREAD or GETUSER, and
 * handleMessage updates the views; the user reply is also cached in preferences and in
 * MApplication. onActivityCreated sets mApplication and runs initData, onStart calls getUser again
 * and hides the count badges, and onResume repeats initData. Most taps need a login, and several
 * also a network connection.
 */
package com.seldeno.mls.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.activity.MessageActivity;
import com.seldeno.mls.activity.MyGameActivity;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.activity.ParticipantsListActivity;
import com.seldeno.mls.activity.ServiceCenterActivity;
import com.seldeno.mls.activity.SettingActivity;
import com.seldeno.mls.activity.UserDataActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CountListModel;
import com.seldeno.mls.model.CountModel;
import com.seldeno.mls.model.UnreadCountModel;
import com.seldeno.mls.model.UserBindingModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.my.activity.ActivityActivity;
import com.seldeno.mls.my.activity.MyFavoriteActivity;
import com.seldeno.mls.my.activity.MyRunGroupActivity;
import com.seldeno.mls.my.activity.WalletActivity;
import com.seldeno.mls.run.activity.ChallengeRecordActivity;
import com.seldeno.mls.run.activity.RunRecordLocalActivity;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class DemoFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes for handler: each request's done callback tags its message with one so
     * handleMessage knows which model it is handling.
     */
    private static final int COUNT = 0;
    private static final int UNREAD = 1;
    private static final int GETUSER = 2;
    private ImageView setting;
    private ImageView photo;
    private LinearLayout layout_1, layout_2, layout_3, layout_4;
    private RelativeLayout message_layout, competitors_layout, opinion_layout, concern_layout, record_layout,
            challenge_layout;
    private MApplication mApplication;
    private UserModel userModel;
    private CircleImageView circleImageView;
    private TextView username;
    /**
     * Written by the getCountList callback and read back by the COUNT branch of the handler, which
     * uses this field rather than msg.obj.
     */
    private CountListModel countListModel;
    private TextView participatingView;//正在参加
    private TextView finishGameView;//完赛
    private TextView refundView;//等待退款
    private TextView pendingPaymentView;//待支付
    /**
     * Per-status totals from the last successful count reply; only the handler touches it.
     */
    private List<CountModel> counts;
    private TextView redView;
    private TextView redText;
    private RelativeLayout messageLayout;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_demo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        participatingView = (TextView) view.findViewById(R.id.participating_identification);
        finishGameView = (TextView) view.findViewById(R.id.finish_game_identification);
        refundView = (TextView) view.findViewById(R.id.refund_identification);
        pendingPaymentView = (TextView) view.findViewById(R.id.pending_payment_identification);
        photo = (ImageView) view.findViewById(R.id.photo_image);
        setting = (ImageView) view.findViewById(R.id.setting_image);
        layout_1 = (LinearLayout) view.findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) view.findViewById(R.id.layout_2);
        layout_3 = (LinearLayout) view.findViewById(R.id.layout_3);
        layout_4 = (LinearLayout) view.findViewById(R.id.layout_4);
        message_layout = (RelativeLayout) view.findViewById(R.id.my_message);
        competitors_layout = (RelativeLayout) view.findViewById(R.id.my_competitors);
        opinion_layout = (RelativeLayout) view.findViewById(R.id.my_opinion);
        concern_layout = (RelativeLayout) view.findViewById(R.id.my_concern);
        record_layout = (RelativeLayout) view.findViewById(R.id.my_record);
        challenge_layout = (RelativeLayout) view.findViewById(R.id.my_challenge);

        // Same id as photo, so both fields refer to one view: photo receives the click listener,
        // this one receives the loaded image.
        circleImageView = (CircleImageView) view.findViewById(R.id.photo_image);
        username = (TextView) view.findViewById(R.id.user_name);
        redView = (TextView) view.findViewById(R.id.red_view);
        redText = (TextView) view.findViewById(R.id.red_text);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);

        token = PreferencesUtils.getString(getActivity(), "api_token", null);
        initEvent();
        // The static MApplication.isMessage flag sets the first state of redText; it is cleared
        // when message_layout is tapped, and a later UNREAD reply overrides this with GONE or the
        // count.
        if (MApplication.isMessage) {
            redText.setVisibility(View.VISIBLE);
        } else {
            redText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mApplication is only set here, which runs after onViewCreated; getUser and onClick read
        // it, and the getUser call in onStart comes after this point in the lifecycle.
        mApplication = MApplication.getInstance();

        initData();
    }

    /**
     * Every listener is this fragment, so onClick dispatches on the view id.
     */
    private void initEvent() {
        photo.setOnClickListener(this);
        setting.setOnClickListener(this);
        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_4.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        competitors_layout.setOnClickListener(this);
        opinion_layout.setOnClickListener(this);
        concern_layout.setOnClickListener(this);
        record_layout.setOnClickListener(this);
        challenge_layout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        username.setOnClickListener(this);
    }

    /**
     * Starts all three requests without waiting; their replies can arrive in any order and each
     * updates only its own views through the handler.
     */
    private void initData() {
        getUser();
        getCountList();
        unReadCount();
    }

    @Override
    public void onClick(View v) {
        // Reset on every tap, whichever view was hit, before the id is examined.
        MApplication.EVENTID = -1;
        // Routing: setting, opinion, record and challenge open directly; layout_1 to layout_4, the
        // user name and the photo need a login; my_message, message_layout, competitors and
        // concern first need a network connection, then a login. A failed check opens
        // LoginActivity or NetworkErrorActivity instead.
        switch (v.getId()) {
            case R.id.setting_image: {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                ViewUtil.startActivity(getActivity(), intent);
                break;
            }

            case R.id.layout_1:
                if (mApplication.isLogin()) {
                    Intent intent1 = new Intent(getActivity(), MyGameActivity.class);
                    ViewUtil.startActivity(getActivity(), intent1);
                } else {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    ViewUtil.startActivity(getActivity(), intent3);
                }
                break;
            case R.id.layout_2:
                if (mApplication.isLogin()) {
                    Intent intent4 = new Intent(getActivity(), ActivityActivity.class);
                    ViewUtil.startActivity(getActivity(), intent4);
                } else {
                    Intent intent5 = new Intent(getActivity(), LoginActivity.class);
                    ViewUtil.startActivity(getActivity(), intent5);
                }
                break;
            case R.id.layout_3:
                if (mApplication.isLogin()) {
                    Intent intent6 = new Intent(getActivity(), MyRunGroupActivity.class);
                    ViewUtil.startActivity(getActivity(), intent6);
                } else {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    ViewUtil.startActivity(getActivity(), intent2);
                }
                break;
            case R.id.layout_4:
                if (mApplication.isLogin()) {
                    Intent intent7 = new Intent(getActivity(), WalletActivity.class);
                    ViewUtil.startActivity(getActivity(), intent7);
                } else {
                    Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                    ViewUtil.startActivity(getActivity(), intent8);
                }
                break;
            case R.id.my_message:
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    if (mApplication.isLogin()) {
                        Intent intent9 = new Intent(getActivity(), MessageActivity.class);
                        ViewUtil.startActivity(getActivity(), intent9);
                    } else {
                        Intent intent10 = new Intent(getActivity(), LoginActivity.class);
                        ViewUtil.startActivity(getActivity(), intent10);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }
                break;
            case R.id.message_layout:
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    if (mApplication.isLogin()) {
                        // Clears the unread flag before opening messages, so the next
                        // onViewCreated starts with redText hidden.
                        MApplication.isMessage = false;
                        Intent intent9 = new Intent(getActivity(), MessageActivity.class);
                        ViewUtil.startActivity(getActivity(), intent9);
                    } else {
                        Intent intent10 = new Intent(getActivity(), LoginActivity.class);
                        ViewUtil.startActivity(getActivity(), intent10);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }
                break;
            case R.id.my_competitors:
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    if (mApplication.isLogin()) {
                        Intent intent11 = new Intent(getActivity(), ParticipantsListActivity.class);
                        ViewUtil.startActivity(getActivity(), intent11);
                    } else {
                        Intent intent12 = new Intent(getActivity(), LoginActivity.class);
                        ViewUtil.startActivity(getActivity(), intent12);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }
                break;
            case R.id.my_opinion:
                Intent intent13 = new Intent(getActivity(), ServiceCenterActivity.class);
                ViewUtil.startActivity(getActivity(), intent13);
                break;
            case R.id.my_concern:
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    if (mApplication.isLogin()) {
                        Intent intent14 = new Intent(getActivity(), MyFavoriteActivity.class);
                        ViewUtil.startActivity(getActivity(), intent14);
                    } else {
                        Intent intent15 = new Intent(getActivity(), LoginActivity.class);
                        ViewUtil.startActivity(getActivity(), intent15);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }
                break;
            case R.id.my_record: {
                Intent intent17 = new Intent(getActivity(), RunRecordLocalActivity.class);
                ViewUtil.startActivity(getActivity(), intent17);
                break;
            }
            case R.id.my_challenge: {
                Intent intent2 = new Intent(getActivity(), ChallengeRecordActivity.class);
                ViewUtil.startActivity(getActivity(), intent2);
                break;
            }
            case R.id.user_name:
                if (mApplication.isLogin()) {
                    Intent intent17 = new Intent(getActivity(), UserDataActivity.class);
                    ViewUtil.startActivity(getActivity(), intent17);
                } else {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    ViewUtil.startActivity(getActivity(), intent2);
                }
                break;
            // Taps on the photo land here because photo and circleImageView share this id; the
            // result is the same as tapping the user name.
            case R.id.photo_image:
                if (mApplication.isLogin()) {
                    Intent intent17 = new Intent(getActivity(), UserDataActivity.class);
                    ViewUtil.startActivity(getActivity(), intent17);
                } else {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    ViewUtil.startActivity(getActivity(), intent2);
                }
                break;
            default:
                break;

        }

    }

    /**
     * A failed request is ignored, so the count badges keep the hidden state set in onStart.
     */
    public void getCountList() {
        CountListModel.getCountList().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // Stored in the field as well as msg.obj because the COUNT branch reads the field.
                countListModel = (CountListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.obj = countListModel;
                msg.what = COUNT;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
            }
        });
    }

    /**
     * As with the counts, a failure leaves redText as it is.
     */
    public void unReadCount() {
        UnreadCountModel.unReadCount().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                Message msg = handler.obtainMessage();
                msg.obj = arguments.get(0);
                msg.what = UNREAD;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
            }
        });
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper and the
     * view updates run there rather than directly inside the request callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT:
                    // An unsuccessful reply changes nothing, leaving the badges as they were.
                    if (countListModel != null) {
                        if (countListModel.isSuccess()) {
                            int wait = 0;
                            int refund = 0;
                            int party = 0;
                            int fun = 0;
                            counts = countListModel.getCount();
                            for (int i = 0; i < counts.size(); i++) {
                                CountModel cm = counts.get(i);
                                if (cm != null) {
                                    // Zero entries are skipped and statuses other than the five
                                    // below are ignored. CONFIRMED and WAITING_CONFIRM add into
                                    // party while the others assign, so a repeated status keeps
                                    // its last count. Example: CONFIRMED 2, WAITING_CONFIRM 1,
                                    // FINISHED 3 gives party 3 and fun 3, so the participating and
                                    // finished badges show 3 and the refund and pending badges are
                                    // hidden.
                                    if (cm.getCount() != 0) {
                                        if (cm.getStatus().equals("WAITING_PAID")) {
                                            wait = cm.getCount();
                                        } else if (cm.getStatus().equals("FINISHED")) {
                                            fun = cm.getCount();
                                        } else if (cm.getStatus().equals("CONFIRMED")
                                                || cm.getStatus().equals("WAITING_CONFIRM")) {
                                            party = party + cm.getCount();
                                        } else if (cm.getStatus().equals("WAITING_REFUND")) {
                                            refund = cm.getCount();
                                        }
                                    }
                                }

                            }
                            showCount(participatingView, party);
                            showCount(finishGameView, fun);
                            showCount(refundView, refund);
                            showCount(pendingPaymentView, wait);
                            // redView follows the message count in this same reply, not the UNREAD
                            // request.
                            if (countListModel.getMessageCount() == 0) {
                                redView.setVisibility(View.GONE);
                            } else {
                                redView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case UNREAD:
                    // The cast relies on unReadCount having put the UnreadCountModel from the
                    // reply into msg.obj.
                    UnreadCountModel count = (UnreadCountModel) msg.obj;
                    // Zero or a failed reply hides the text with GONE, unlike the INVISIBLE used
                    // in onViewCreated, which keeps its space.
                    if (count.isSuccess() && count.getCount() != 0) {
                        redText.setVisibility(View.VISIBLE);
                        redText.setText("" + count.getCount());
                    } else {
                        redText.setVisibility(View.GONE);
                    }
                    break;
                case GETUSER:
                    // A binding whose platform is exactly QQ goes to the qq_ keys; any other
                    // platform goes to the weixin_ keys, so with several such bindings the last
                    // one in the list wins.
                    List<UserBindingModel> list = userModel.getUserBindings();
                    for (int i = 0; i < list.size(); i++) {
                        UserBindingModel userBindingModelqq = list.get(i);
                        if (userBindingModelqq.getPlatform().equals("QQ")) {
                            Logger.e("userBindingModelqq", userBindingModelqq.getPlatform());
                            Logger.e("userBindingModelqq", userBindingModelqq.getId() + "");
                            PreferencesUtils.putString(mApplication, "qq_name", userBindingModelqq.getName());
                            PreferencesUtils.putString(mApplication, "qq_platform", userBindingModelqq.getPlatform());
                            PreferencesUtils.putString(mApplication, "qq_uid", userBindingModelqq.getUid());
                        } else {
                            PreferencesUtils.putString(mApplication, "weixin_name", userBindingModelqq.getName());
                            PreferencesUtils.putString(mApplication, "weixin_platform", userBindingModelqq.getPlatform());
                            PreferencesUtils.putString(mApplication, "weixin_uid", userBindingModelqq.getUid());
                        }
                    }
                    // Reads userModel, the field set by the getUser callback, rather than msg.obj.
                    mApplication.setUser(userModel);
                    PreferencesUtils.putString(mApplication, "user_birthday", userModel.getBirthday());
                    PreferencesUtils.putString(mApplication, "user_nick_name", userModel.getNickname());
                    PreferencesUtils.putString(mApplication, "user_sex", userModel.getSex());
                    PreferencesUtils.putString(mApplication, "user_phone", userModel.getMobileNumber());
                    PreferencesUtils.putString(mApplication, "user_photo", userModel.getImageUrl());
                    // The balance is stored as a float, so values beyond about seven significant
                    // digits are rounded.
                    PreferencesUtils.putFloat(MApplication.getInstance(), "USER_ACCOUNT_BALANCE",
                        (float) userModel.getAccountBalance());
                    // The fragment may be detached when the reply arrives; Glide needs a live
                    // activity, so the image load is skipped then.
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(userModel.getImageUrl()).into(circleImageView);
                    }
                    if (userModel.getNickname() != null && !userModel.getNickname().isEmpty()) {
                        username.setText(userModel.getNickname());
                    } else {
                        // no nickname: show the phone number with the middle digits masked
                        StringBuilder mobile = new StringBuilder(userModel.getMobileNumber());
                        // replace(3, 7) overwrites characters 3 to 6, e.g. 12345678901 becomes
                        // 123****8901; a number shorter than 7 keeps only its first 3 characters
                        // before the stars, and one shorter than 3 makes replace throw.
                        username.setText(mobile.replace(3, 7, "****").toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the badge for zero instead of showing 0; any other value, negative included, is shown
     * as text.
     */
    private void showCount(TextView view, int count) {
        if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText("" + count);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null token from preferences means no login is stored, so the count badges and redView
        // are hidden.
        if (PreferencesUtils.getString(getActivity(), "api_token") == null) {
            participatingView.setVisibility(View.GONE);//正在参加
            finishGameView.setVisibility(View.GONE);//完赛
            refundView.setVisibility(View.GONE);//等待退款
            pendingPaymentView.setVisibility(View.GONE);//待支付
            redView.setVisibility(View.GONE);
        }

        // Shows the photo URL cached by the last GETUSER reply right away, before the fresh user
        // request answers.
        if (PreferencesUtils.getString(mApplication, "user_photo") != null
                && !PreferencesUtils.getString(mApplication, "user_photo").isEmpty()) {
            Glide.with(getActivity()).load(PreferencesUtils.getString(mApplication, "user_photo")).into(circleImageView);
        }

        // Runs all three requests on every resume, so returning from another screen refreshes name
        // and counts; on first display this repeats the requests started in onActivityCreated, and
        // each reply only overwrites the same views.
        initData();
    }

    @Override
    public void onStart() {

        super.onStart();

        // When logged out, getUser sets the placeholder name and default photo immediately,
        // without a request.
        getUser();
        // Badges stay hidden until a fresh COUNT reply shows nonzero totals, so old numbers do not
        // linger.
        participatingView.setVisibility(View.GONE);//正在参加
        finishGameView.setVisibility(View.GONE);//完赛
        refundView.setVisibility(View.GONE);//等待退款
        pendingPaymentView.setVisibility(View.GONE);//待支付
        redView.setVisibility(View.GONE);
    }

    /**
     * Empty body without a super call: nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void getUser() {
        // Logged out, no request is made and the views get fixed prompt text and the default
        // photo.
        if (mApplication.isLogin()) {
            UserModel.get().done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    // The field is set before posting because the GETUSER branch reads the field.
                    userModel = (UserModel) arguments.get(0);

                    //读取数据
                    Message message = handler.obtainMessage();
                    message.what = GETUSER;
                    message.obj = userModel;

                    handler.sendMessage(message);
                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    // On failure a message from the empty_net_text string is shown, and the name
                    // and photo keep their current contents.
                    DialogUtil.showMessage(mApplication.getString(R.string.empty_net_text));
                }
            });
        } else {
            username.setText("注册/登录");
            circleImageView.setImageResource(R.drawable.ic_photo_default);
        }
    }
}
