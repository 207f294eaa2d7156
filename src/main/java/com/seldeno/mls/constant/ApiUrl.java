/*
 * Holds the relative REST paths the app requests, plus three values (the app's version name, the
 * host from a string resource, and an OS version string) computed once when the class is first
 * loaded. Fixed endpoints are string fields. Paths that carry ids are built by static methods that
 * join each id into its path segment with string concatenation. Many fields and methods yield the
 * same string for different operations, so a path alone does not identify which operation a call
 * performs.
 */
package com.seldeno.mls.constant;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.SystemUtil;

/**
 * The first use of any member runs the static initializers below. They need
 * MApplication.getInstance() to already return a working instance. If an initializer throws, the
 * JVM raises ExceptionInInitializerError, and every later use of the class fails with
 * NoClassDefFoundError.
 */
public class ApiUrl {
    /** 定义 */
    public static final String VERSION = SystemUtil.getCurrentVersionName(MApplication.getInstance());

    /**
     * Read through the application's Resources once, at class load. Because the field is static
     * final, a later configuration change does not refresh it.
     */
    public static final String HOST_URL = MApplication.getInstance().getResources().getString(R.string.host);

    /**
     * Computed once by SystemUtil.getVersion() and cached for the process lifetime, like VERSION
     * and HOST_URL.
     */
    public static final String OS = SystemUtil.getVersion();

    /**
     * The fixed paths from here on start with "/" and hold no host. HOST_URL is kept separately.
     */
    public static final String CALENDAR = "/api/events/calendar";
    public static final String CAROUSEL_BANNER = "/api/banners";
    public static final String EVENT = "/api/events/list";
    /**
     * deleteCommentmsg appends "/{id}" to this same base path.
     */
    public static final String COMMENTMSG = "/api/user/comment_messages";

    public static final String SPLASH_IMG = "/api/splash_screens";
    public static final String EVENT_SEARCH = "/api/events/search";
    public static final String PROBLEM = "/api/common_problems/list";
    public static final String HOME_TAGS = "/api/tags";
    public static final String PROVINCE = "/api/provinces";
    public static final String CITIES = "/api/cities";
    public static final String COUNTIES = "/api/counties";

    public static final String REGISTER = "/api/user/register";
    public static final String LOGIN = "/api/user/login";
    /**
     * PLATFORM and BIND_PLATFORM hold identical strings. PLATFORM_BIND and PLATFORM_UNBIND put
     * "platform" before the action instead of after "bind".
     */
    public static final String PLATFORM = "/api/user/bind/platform";
    public static final String BIND_PLATFORM = "/api/user/bind/platform";
    public static final String PLATFORM_BIND = "/api/user/platform/bind";
    public static final String PLATFORM_UNBIND = "/api/user/platform/unbind";
    public static final String CAPTCHA_LOGIN = "/api/user/captcha/login";
    public static final String LOGOUT = "/api/user/logout";
    public static final String SEND_CAPTCHA = "/api/user/send_captcha";
    public static final String CHECK_CAPTCHA = "/api/user/check_captcha";
    public static final String BIND_PHONE = "/api/user/bind/phone";
    public static final String USER_INFO = "/api/user";
    public static final String USER_SET_AVATAR = "/api/user/set_avatar";
    public static final String RESET_PASSWORD = "/api/user/reset_password";
    public static final String CHANGE_PASSWORD = "/api/user/change_password";
    public static final String SETUP_PASSWORD = "/api/user/setup_password";
    /**
     * VALIDATE and CHANGE_PHONE extend BIND_PHONE by one segment each.
     */
    public static final String VALIDATE = "/api/user/bind/phone/validate";
    public static final String CHANGE_PHONE = "/api/user/bind/phone/change";

    public static final String UPDATE = "/api/update";
    public static final String UPLOADIMG = "/api/upload";
    /**
     * MYSIGNEVENT equals APPLICATION. signEventDetail and myPaymentDetail append "/{id}" to this
     * same path.
     */
    public static final String MYSIGNEVENT = "/api/user/applications";
    public static final String CONCERN_LIST = "/api/user/follows";
    public static final String ADDPLAYERS = "/api/players";
    public static final String PLAYERS = "/api/user/players";

    /**
     * Unlike the final constants above, this field and the later non-final ones can be reassigned
     * by any code at runtime. Every later read then sees the new value.
     */
    public static String MSGCLASSIFY = "/api/user/messages/category";
    public static String MESSAGES = "/api/user/messages";
    public static String CLEARALLMSG = "/api/user/messages/clear";

    public static final String APPLICATION = "/api/user/applications";
    /**
     * COUNT extends the APPLICATION path with "/count".
     */
    public static String COUNT = "/api/user/applications/count";

    public static String RUNRESULT = "/api/run_records/count";

    /**
     * CREATERECORDS, RECORDLIST and CREATE_RUNRECORDS all hold the same path. deleteRecord,
     * recordDetail and shareRun add a record id under it.
     */
    public static String CREATERECORDS = "/api/run_records";
    public static String RECORDLIST = "/api/run_records";

    /**
     * ACTIVITIESLIST and ACTIVITIESJOIN are the same string.
     */
    public static String ACTIVITIESLIST = "/api/run_activity/projects";
    public static String ACTIVITIESJOIN = "/api/run_activity/projects";
    public static String HASJOINED = "/api/user/run_activity";
    public static String MYONLOOKERS = "/api/user/run_activity/onlookers";
    public static String ACTIVESTATUSRESET = "/api/user/run_activity/reset";
    public static final String USER_FEEDBACK = "/api/user/feedback";
    public static String HOMEAD = "/api/ads";

    /**
     * CUSTOMPLANS and ATTENDCUSTOMPLANS are equal. customePlan appends "/{id}" to this path.
     */
    public static String CUSTOMPLANS = "/api/run_custom_plans";
    public static String ATTENDCUSTOMPLANS = "/api/run_custom_plans";
    public static String CURRENTPLAN = "/api/user/run_custom_plans/current";
    /**
     * RESETPLANSTATUS and PLANRESET hold the same path.
     */
    public static String RESETPLANSTATUS = "/api/user/run_custom_plans/reset";
    public static String PLANRECORD = "/api/user/run_custom_plans";
    public static String PLANRESET = "/api/user/run_custom_plans/reset";

    // 搜索跑组
    public static String GROUPSEARCH = "/api/run_groups/search";
    // 创建跑组
    public static String CREATEGROUP = "/api/run_groups";
    // 我的跑组列表
    public static String MYGROUP = "/api/user/run_groups";
    // 获取跑组信息
    public static String GROUPDETAIL = "/api/run_groups/find";
    // 通过申请
    public static String ACCEPTAPPLICATIONS = "/api/run_groups/applications/accept";
    // 用户奖励余额&统计
    public static String USERREWARD = "/api/user/rewards";
    // 用户奖励记录列表
    public static String REWARDRECORD = "/api/user/rewards";
    // 用户账单
    public static String USERBILLS = "/api/user/account_bills";

    // 同城跑组列表
    public static String RUN_GROUP_CITY_WIDE = "/api/run_groups/city_wide";
    // 挑战赛列表
    public static String RUN_GROUP_RUN_CHALLENGE_ACTIVITIES = "/api/run_groups/run_challenge_activities";
    // 推荐跑组列表
    public static String RECOMMEND_RUNGROUP = "/api/run_groups/recommend";
    // 推荐跑步活动列表
    public static String RECOMMEND_RUN_ACTIVITIES = "/api/run_groups/run_activities/recommend";

    // 获取跑步圣地列表
    public static String RUNSHRINES = "/api/run/shrines";

    // 跑组消息列表
    public static String RUNGROUPMESSAGELIST = "/api/run_groups/messages";
    // 清空跑组消息
    public static String CLEARRUNGROUPMESSAGE = "/api/run_groups/messages/clear";
    // 当前正在参加的活动
    public static String CURRENTATTENDACTIVITIES = "/api/user/run_groups/activities";

    // 用户参加的跑步活动
    public static String USER_ATTEND_RUN_ACTIVITIES = "/api/user/run_groups/run_activities";
    // 用户参加的挑战赛
    public static String USER_ATTEND_RUN_CHALLENGE_ACTIVITIES = "/api/user/run_groups/run_challenge_activities";
    // 用户关注的跑步活动
    public static String USER_FOLLOWED_RUN_ACTIVITIES = "/api/user/run_groups/run_activities/followed";
    // 用户关注的挑战赛
    public static String USER_FOLLOWED_RUN_CHALLENGE_ACTIVITIES = "/api/user/run_groups/run_challenge_activities/followed";

    // 用户关注的跑组活动
    public static String USER_FOLLOWED = "/api/run_groups/activities/follows";
    // 举报跑组活动
    public static String USER_REPORTS = "/api/run_groups/activities/reports";
    // 评论跑组活动
    public static String USER_COMMENTS = "/api/run_groups/activities/comments";
    // 标签
    public static String ACTIVITY_TAGS = "/api/run_groups/activities/tags";
    // 评分
    public static String ACTIVITY_SCORE = "/api/run_groups/activities/score";

    // 用户提现验证码
    public static String USER_WITHDRAW_DEPOSITS_SEND_CAPTCHA = "/api/user/withdraw_deposits/send_captcha";
    // 用户提现
    public static String USER_WITHDRAW_DEPOSITS = "/api/user/withdraw_deposits";
    // 用户提现记录
    public static String WITHDRAW_RECORD = "/api/user/withdraw_deposits";

    // 创建跑步记录
    public static String CREATE_RUNRECORDS = "/api/run_records";

    // 推荐挑战赛列表
    public static String RECOMMEND_RUN_CHALLENGE_ACTIVITIES = "/api/run_groups/run_challenge_activities/recommend";
    // 跑步活动列表
    public static String RUN_GROUP_RUN_ACTIVITIES = "/api/run_groups/run_activities";
    // 未读消息数量
    public static String UNREAD_COUNT = "/api/user/messages/unread_count";

    /**
     * This is the bare prefix with no activity id. The id-bearing run-group activity paths are
     * built by the methods further down.
     */
    public static String ACTIVITIESDETIAL = "/api/run_groups/activities";       // 活动详情

    // 跑组消息
    public static String GROUPMESSAGE = "/api/user/messages/group";
    
    
    /*************
     * 拼接URL
     ***********/

    // 动态请求url
    public static String deletePlayers(int id) {
        // The int is appended in decimal. For example, deletePlayers(42) gives "/api/players/42",
        // and a negative id keeps its minus sign: -5 gives "/api/players/-5". getPlayer and
        // updatePlayer return the identical string.
        return "/api/players/" + id;
    }

    public static String getApiSgin(int id) {
        // For example, id 7 gives "/api/events/7/sign". signActivity builds the same prefix and
        // adds "/activity".
        return "/api/events/" + id + "/sign";
    }

    public static String commentlist(long id) {
        // commentlist and comment return the same path for the same id.
        return "/api/events/" + id + "/comments";
    }

    public static String comment(long id) {
        return "/api/events/" + id + "/comments";
    }

    public static String answers(long eventId, long commentId) {
        // answerslist builds exactly this string too. removeAnswer extends it with "/{answerId}".
        return "/api/events/" + eventId + "/comments/" + commentId + "/answers";
    }

    public static String signEventDetail(long id) {
        // This is identical to myPaymentDetail for the same id.
        return "/api/user/applications/" + id;
    }

    public static String eventDetail(long id) {
        return "/api/events/" + id;
    }

    public static String like(long eventId, long commentId) {
        // like and unlike return the same path. For event 3 and comment 9, both give
        // "/api/events/3/comments/9/like".
        return "/api/events/" + eventId + "/comments/" + commentId + "/like";
    }

    public static String unlike(long eventId, long commentId) {
        return "/api/events/" + eventId + "/comments/" + commentId + "/like";
    }

    public static String statement(long eventId) {
        // statement and notice lack the "/api" prefix that the other event paths carry.
        return "/events/" + eventId + "/statement";
    }

    public static String notice(long eventId) {
        return "/events/" + eventId + "/notice";
    }

    public static String signActivity(long eventId) {
        return "/api/events/" + eventId + "/sign/activity";
    }

    public static String getPlayer(int id) {
        return "/api/players/" + id;
    }

    public static String updatePlayer(int id) {
        return "/api/players/" + id;
    }

    public static String commentdetail(long eventId, long id) {
        // commentdetail and removeComment produce the same string for the same pair of ids.
        return "/api/events/" + eventId + "/comments/" + id;
    }

    public static String removeAnswer(long eventId, long commentId, long answerId) {
        return "/api/events/" + eventId + "/comments/" + commentId + "/answers/" + answerId;
    }

    public static String removeComment(long eventId, long commentId) {
        return "/api/events/" + eventId + "/comments/" + commentId;
    }

    public static String myPaymentDetail(long id) {
        return "/api/user/applications/" + id;
    }

    public static String pay(Long id) {
        // The id is a boxed Long. String concatenation turns a null id into the text "null", so
        // pay(null) gives "/api/pay/applications/null" rather than throwing.
        return "/api/pay/applications/" + id;
    }

    public static final String follow(long eventId) {
        // follow and unfollow return the same path for a given event.
        return "/api/events/" + eventId + "/follow";
    }

    public static final String unfollow(long eventId) {
        return "/api/events/" + eventId + "/follow";
    }

    public static String answerslist(long eventId, long commentId) {
        return "/api/events/" + eventId + "/comments/" + commentId + "/answers";
    }

    public static String deleteMsg(long id) {
        return "/api/user/messages/" + id;
    }

    public static String readMsg(long id) {
        // readMsg adds "/read" to the path that deleteMsg builds for the same id.
        return "/api/user/messages/" + id + "/read";
    }

    public static final String deleteCommentmsg(long id) {
        return "/api/user/comment_messages/" + id;
    }

    public static String deleteRecord(long id) {
        // deleteRecord and recordDetail both give "/api/run_records/{id}".
        return "/api/run_records/" + id;
    }

    public static String recordDetail(long id) {
        return "/api/run_records/" + id;
    }

    public static String shareRun(long id) {
        return "/api/run_records/" + id + "/share";
    }

    public static String getOnlookersInfo(String id) {
        // The String id is inserted as is, with no encoding. A value containing "/" adds extra
        // path segments, and null becomes "null". onLook returns the identical path.
        return "/api/run_activity/onlookers/" + id;
    }

    public static String onLook(String id) {
        return "/api/run_activity/onlookers/" + id;
    }

    public static String getAccommodation(long eventId) {
        // getAccommodation and getRestaurant differ only in their last segment.
        return "/api/events/" + eventId + "/accommodation";
    }

    public static String getRestaurant(long eventId) {
        return "/api/events/" + eventId + "/restaurant";
    }

    public static String customeOnlook(String id) {
        // This uses the same raw String concatenation as getOnlookersInfo, under the custom-plan
        // prefix.
        return "/api/run_custom_plans/onlookers/" + id;
    }

    public static String customePlan(String id) {
        return "/api/run_custom_plans/" + id;
    }

    // 创建修改跑组
    public static String updateGroup(long id) {
        // updateGroup and groupDetail give the same path for a group id. For example, 12 gives
        // "/api/run_groups/12".
        return "/api/run_groups/" + id;
    }

    // 获取跑组信息
    public static String groupDetail(long id) {
        return "/api/run_groups/" + id;
    }

    // 申请加入跑组
    public static String joinGroup(long id) {
        // joinGroup adds "/join" to the group path.
        return "/api/run_groups/" + id + "/join";
    }

    // 获取跑组图片
    public static String groupPhoto(long runGroupId) {
        // groupPhoto, uploadGRoupPhoto and deletePhoto all return "/api/run_groups/{id}/photos".
        // The photo being removed is not part of the path.
        return "/api/run_groups/" + runGroupId + "/photos";
    }

    // 上传跑组图片
    public static String uploadGRoupPhoto(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/photos";
    }

    // 删除跑组图片
    public static String deletePhoto(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/photos";
    }

    // 设置跑组背景
    public static String setGroupBanner(long runGroupId) {
        // Each of the following single-group actions appends one fixed segment to
        // "/api/run_groups/{runGroupId}".
        return "/api/run_groups/" + runGroupId + "/setup_banner";
    }

    // 修改跑组昵称
    public static String updataGroupName(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/change_nickname";
    }

    // 退出跑组
    public static String exitGroup(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/exit";
    }

    // 转让跑组
    public static String transferGroup(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/transfer";
    }

    // 解散跑组
    public static String disbandGroup(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/disband";
    }

    // 任命辅助管理员
    public static String grantDeputy(long runGroupId) {
        // grantDeputy and cancelDeputy share the "/deputy" segment and differ only in the final
        // word.
        return "/api/run_groups/" + runGroupId + "/deputy/grant";
    }

    // 取消辅助管理员
    public static String cancelDeputy(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/deputy/cancel";
    }

    // 跑组成就
    public static String groupAchievement(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/achievement";
    }

    // 获取加入的群成员
    public static String groupMembers(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/members";
    }

    // 群成员详情
    public static String memberDetail(long runGroupId, long id) {
        // This path sits under "/api/user/run_groups", while deleteMember uses "/api/run_groups"
        // for the same group and member ids.
        return "/api/user/run_groups/" + runGroupId + "/members/" + id;
    }

    // 删除群成员
    public static String deleteMember(long runGroupId, long userId) {
        // For group 4 and user 11, this gives "/api/run_groups/4/members/11".
        return "/api/run_groups/" + runGroupId + "/members/" + userId;
    }

    // 群公告列表
    public static String groupAnnouncement(long runGroupId) {
        // groupAnnouncement and createAnnouncement return the same path.
        return "/api/run_groups/" + runGroupId + "/announcements";
    }

    // 创建群公告
    public static String createAnnouncement(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/announcements";
    }

    // 更新群公告
    public static String editAnnouncement(long runGroupId, long announcementId) {
        // editAnnouncement and deleteAnnouncement produce an identical string for the same ids.
        return "/api/run_groups/" + runGroupId + "/announcements/" + announcementId;
    }

    // 删除群公告
    public static String deleteAnnouncement(long runGroupId, long announcementId) {
        return "/api/run_groups/" + runGroupId + "/announcements/" + announcementId;
    }

    // 修改群成员昵称
    public static String memberNickname(long runGroupId, long changeUserId) {
        // This extends the deleteMember path with "/change_nickname".
        return "/api/run_groups/" + runGroupId + "/members/" + changeUserId + "/change_nickname";
    }

    // 待审批用户列表
    public static String applicationUsers(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/wait_accept_members";
    }

    // 跑组奖励
    public static String rewardRunGroup(long runGroupId) {
        // rewardRunGroup and rewardRungropRecord return the same string.
        return "/api/run_groups/" + runGroupId + "/rewards";
    }

    // 跑组奖励记录列表
    public static String rewardRungropRecord(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/rewards";
    }

    // 跑组提现记录
    public static String runGroupWithdrawRecord(long runGroupId) {
        // runGroupWithdrawRecord and runGroupWithdraw give the same path. The send_captcha variant
        // adds one more segment.
        return "/api/run_groups/" + runGroupId + "/withdraw_deposits";
    }

    // 跑组提现验证码
    public static String GROUP_WITHDRAW_DEPOSITS_SEND_CAPTCHA(long runGroupId) {
        // Although its name is uppercase like the constants, this is a method and needs the group
        // id.
        return "/api/run_groups/" + runGroupId + "/withdraw_deposits/send_captcha";
    }

    // 跑组提现
    public static String runGroupWithdraw(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/withdraw_deposits";
    }

    // 获取支付凭证
    public static String getPayCertification(String id) {
        // The String id goes in unencoded, as in getOnlookersInfo.
        return "/api/pay/orders/" + id;
    }

    // 创建活动
    public static String creatRunActivitise(long runGroupId) {
        // creatRunActivitise and runActivitiseList return the same path.
        return "/api/run_groups/" + runGroupId + "/run_activities";
    }

    // 活动列表
    public static String runActivitiseList(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/run_activities";
    }

    // 更新活动
    public static String editRunActivitise(long runGroupId, long runActivitiesId) {
        // editRunActivitise, runActivitiseDetail and deleteRunActivitise all produce
        // "/api/run_groups/{group}/run_activities/{activity}".
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId;
    }

    // 活动详情
    public static String runActivitiseDetail(long runGroupId, long runActivitiesId) {
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId;
    }

    // 无跑组活动详情
    public static String runActivitiseDetailnoId(long runActivitiesId) {
        // This builds the activity path without a group segment, for example
        // "/api/run_groups/run_activities/8" for id 8.
        return "/api/run_groups/run_activities/" + runActivitiesId;
    }

    // 删除活动
    public static String deleteRunActivitise(long runGroupId, long runActivitiesId) {
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId;
    }

    // 参加跑步活动
    public static String attendRunActivities(long runGroupId, long runActivitiesId) {
        // The following activity methods each append one segment to the two-id activity path.
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId + "/attend";
    }

    // 修改跑步活动状态
    public static String updateRunState(long runGroupId, long runActivitiesId) {
        // This is the same string that CHANGE_RUN_ACTIVITY_STATUS builds from boxed ids.
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId + "/in_running";
    }

    // 用户参加的跑步活动
    public static String attendedRunActivitiesUser(long runGroupId, long runActivitiesId) {
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId + "/user";
    }

    // 活动成绩
    public static String runActivitiesResult(long runGroupId, long runActivitiesId) {
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId + "/result";
    }

    // 挑战赛列表
    public static String challengeActivitiseList(long runGroupId) {
        // challengeActivitiseList and createChallengeActivitise give the same path.
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities";
    }

    // 创建挑战赛
    public static String createChallengeActivitise(long runGroupId) {
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities";
    }

    // 挑战赛详情
    public static String challengeActivitiseDetail(long runGroupId, long chanllengeId) {
        // challengeActivitiseDetail and challengeActivities return the same string.
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities/" + chanllengeId;
    }

    // 挑战赛排名列表
    public static String challengeMemberList(long runGroupId, long chanllengeId) {
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities/" + chanllengeId + "/user";
    }

    // 挑战赛成员成绩
    public static String memberChallengeRecord(long runGroupId, long chanllengeId, long activityUserId) {
        // This extends challengeMemberList's path with "/{activityUserId}". For example, (2, 5,
        // 30) gives "/api/run_groups/2/run_challenge_activities/5/user/30".
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities/" + chanllengeId + "/user/" + activityUserId;
    }

    // 参加挑战赛
    public static String attendChallengeActivities(long runGroupId, long chanllengeId) {
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities/" + chanllengeId + "/attend";
    }

    // 挑战赛删除
    public static String challengeActivities(long runGroupId, long chanllengeId) {
        return "/api/run_groups/" + runGroupId + "/run_challenge_activities/" + chanllengeId;
    }

    // 跑步活动确认点名
    public static String runActivitiseSign(long runGroupId, long runActivitiesId) {
        // runActivitiseSign appends "/sign" to the two-id activity path.
        return "/api/run_groups/" + runGroupId + "/run_activities/" + runActivitiesId + "/sign";
    }

    // 圣地对应的跑组
    public static String runGroupRunShrines(long shrinesId) {
        // Shrine paths use the "/api/run/shrines" prefix, the same as RUNSHRINES, with the shrine
        // id inserted.
        return "/api/run/shrines/" + shrinesId + "/run_groups";
    }

    // 圣地对应的活动
    public static String runShrinesActivities(long shrinesId) {
        return "/api/run/shrines/" + shrinesId + "/run_activities";
    }

    // 删除跑组消息
    public static String deleteRunGroupMessage(long messageId) {
        // deleteRunGroupMessage and readRunGroupMessage differ only by the "/read" suffix.
        return "/api/run_groups/messages/" + messageId;
    }

    // 读取跑组消息
    public static String readRunGroupMessage(long messageId) {
        return "/api/run_groups/messages/" + messageId + "/read";
    }

    public static String CHANGE_RUN_ACTIVITY_STATUS(Long runGroupId, Long activityId) {
        // This matches updateRunState, except that the boxed Long parameters turn a null into
        // "null" in the path instead of failing at the call.
        return "/api/run_groups/" + runGroupId + "/run_activities/" + activityId + "/in_running";
    }
}
