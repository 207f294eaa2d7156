package com.seldeno.mls.utils;

/**
 * 名称：UmengCustomEvent.java
 * <p/>
 * 描述：用于Umeng统计自定义事件，以方法名为统计选项
 */
public class UmengCustomEvent {

    /******************************* 登录 *******************************/
    /**
     * 登录模块
     */
    public static final String USER_LOGIN = "user_login";
    /**
     * 第一次登录视窗关闭率
     */
    public static final String USER_NAMEIMGRIRTH = "user_nameIMGBirth";
    /**
     * 第2次登录视窗关闭
     */
    public static final String USER_SEX = "user_sex";
    /**
     * 第3次登录视窗关闭
     */
    public static final String USER_HEIGHT = "user_height";
    /**
     * 第4次登录视窗关闭
     */
    public static final String USER_WEIGHT = "user_weight";
    /******************************* 首页 *******************************/
    /**
     * 首页banner点击
     */
    public static final String HOME_BANNER = "home_banner";

    /**
     * 首页跑友新建记录
     */
    public static final String RUN_CREATERUNRECORD = "run_createRunRecord";

    /**
     * 首页跑友
     */
    public static final String RUN_HOME = "run_home";

    /**
     * 首页跑友开始跑步
     */
    public static final String RUN_START = "run_start";

    /**
     * 首页跑友分享
     */
    public static final String RUN_SHARE = "run_share";

    /******************************* 计划板块 *******************************/
    /**
     * 计划
     */
    public static final String PLAN_HOME = "plan_home";

    /**
     * 设计个人计划
     */
    public static final String PLAN_DESIGN = "plan_design";

    /**
     * 支付整理费
     */
    public static final String PLAN_PAY = "plan_pay";

    /**
     * 分享计划
     */
    public static final String PLAN_SHARE = "plan_share";

    /**
     * 跑GO广告视窗展示
     */
    public static final String PLAN_ADS = "pan_ads";

    /**
     * 跑GO广告视窗广告图打开率
     */
    public static final String PLAN_ATTEND = "plan_attend";
    /**
     * 跑GO广告视窗关闭率
     */
    public static final String PLAN_ADS_CLOSE = "plan_ads_close";

    /******************************* 活动详情 *******************************/

    /**
     * 活动详情跑步页面打开
     */
    public static final String RUNACTIVITIES_DETAIL = "runActivitiesDetail_referEvaluate";

    /**
     * 活动详情跑步页面打开
     */
    public static final String RUNACTIVITIESDETAIL_EVALUATE = "runActivitiesDetail_evaluate";

    /**
     * 活动详情评论页面打开
     */
    public static final String RUNACTIVITIESDETAIL_REFEREVALUATE = "runActivitiesDetail_referEvaluate";

    /**
     * 活动详情报名页面打开
     */
    public static final String RUNACTIVITIESDETAIL_ENTERREFER = "runActivitiesDetail_enterRefer";

    /**
     * 活动详情报名成功页面打开
     */
    public static final String RUNACTIVITIESDETAIL_ENTER = "runActivitiesDetail_enter";

    /******************************* 活动创建 *******************************/

    /**
     * 活动创建第一步选择自动创建，手动创建，创建成功
     */
    public static final String RUNACTIVITIESCREATE_CHOOSETYPE = "runActivitiesCreate_chooseType";

    /**
     * 活动创建第一步创建
     */
    public static final String RUNACTIVITIESCREATE_FIRSTPAGE = "runActivitiesCreate_firstPage";

    /**
     * 活动创建第二步
     */
    public static final String RUNACTIVITIESCREATE_SECONDPAGE = "runActivitiesCreate_secondPage";

    /**
     * 活动创建－创建成功
     */
    public static final String RUNACTIVITIESCREATE_CREATESUCCESS = "runActivitiesCreate_createSuccess";

    /******************************* 约挑战－约跑记录跑步页面 *******************************/
    /**
     * 约挑战约跑记录跑步页面打开
     */
    public static final String CHALLENGEACTIVITIES_DETAIL = "challengeActivities_detail";

    /**
     * 约挑战约跑记录报名打开
     */
    public static final String CHALLENGEACTIVITIES_ENTER = "challengeActivities_enter";

    /**
     * 约挑战约跑记录报名页面打开
     */
    public static final String CHALLENGEACTIVITIES_REFER = "challengeActivities_refer";

    /**
     * 约挑战约跑记录报名成功页面打开
     */
    public static final String CHALLENGEACTIVITIES_ENTERPAYSUCCESS = "challengeActivities_enterPaySuccess";

    /**
     * 约挑战约跑记录详情制定挑战
     */
    public static final String CHALLENGEACTIVITIES_CREATE = "challengeActivities_create";

    /******************************* 跑圈首页 *******************************/
    /**
     * 跑圈首页推荐跑圈
     */
    public static final String GROUPHOME_RECOMMENDEDGROUP = "groupHome_recommendedGroup";

    /**
     * 跑圈首页推荐跑步活动
     */
    public static final String GROUPHOME_RECOMMENDEDRUN = "groupHome_recommendedRun";

    /**
     * 跑圈首页推荐约挑战活动
     */
    public static final String GROUPHOME_RECOMMENDEDCHALLENGE = "groupHome_recommendedChallenge";

    /**
     * 跑圈跑步记录
     */
    public static final String GROUPHOME_RUNACTIVITIES = "groupHome_runActivities";

    /**
     * 跑圈跑步活动
     */
    public static final String GROUPHOME_CHALLENGEACTIVITIES = "groupHome_challengeActivities";

    /**
     * 跑圈首页和我在相同城市跑
     */
    public static final String GROUPHOME_SAMECITY = "groupHome_sameCity";

    //主页面加载跑点
    public static final String GROUPHOME_SHRINES = "groupHome_shrines";

    //主页面点击地图上跑点
    public static final String GROUPHOME_LOCATION = "groupHome_location";
    /**
     * 跑圈首页搜索
     */
    public static final String GROUPHOME_SEARCH = "groupHome_search";

    //第一步请填写跑圈信息中的跑圈名字
    public static final String GROUPCREAT_NAME = "groupCreate_name";

    //第二步选择图片来自于相册拍照
    public static final String GROUPCREAT_PHOTO = "groupCreate_photo";

    //第三步点击选择跑场地
    public static final String GROUPCREAT_LOCATION = "groupCreate_location";

    //第四步填写跑场地信息中的跑圈描述
    public static final String GROUPCREAT_DESCRIPTION = "groupCreate_description";

    //第五步点击推荐码
    public static final String GROUPCREAT_REFER = "groupCreate_refer";


    //点击微信朋友圈分享,微信好友分享,微信好友分享,新浪微博
    public static final String GROUP_SHARE = "group_share";

    //点击后点击群二维码
    public static final String GROUP_QRCODE = "group_qrCode";


    //点击后点击更改群名
    public static final String GROUP_CHANGENAME = "group_changeName";


    /**
     * 点击查看跑记录
     */
    public static final String GROUPICON_RUNACTIVITIES = "groupIcon_runActivities";

    /**
     * 点击跑圈成就,点开后左右滑动8个分支,每个分支有2到3级小分支
     */
    public static final String GROUPICON_ACHIEVEMENT = "groupIcon_achievement";

    /**
     * 点击后,左右滑动跑圈画像,男女和跑龄分布图
     */
    public static final String GROUPICON_REWARD = "groupIcon_reward";

    /**
     * 点击后,左右滑动跑圈任务,有阶段和徽章任务
     */
    public static final String GROUPICON_WALLET = "groupIcon_wallet";

    /**
     * 点击后,上下滑动,全部跑圈公告
     */
    public static final String GROUPICON_NOTICE = "groupIcon_notice";

    /**
     * 点击后,选择分支和排行等级,对应查看跑圈排行
     */
    public static final String GROUPICON_CHALLENGEACTIVITY = "groupIcon_challengeActivities";

    /**
     * 点击后,查看跑圈成员,进行切换和管理
     */
    public static final String GROUPICON_MENBERS = "groupIcon_menbers";

    /******************************* 跑圈相册 *******************************/
    /**
     * 查看跑圈相册
     */
    public static final String GROUPPHOTO = "groupPhoto";

    /**
     * 点击“上传”
     */
    public static final String GROUPPHOTO_UPLOAD = "groupPhoto_upload";

    /**
     * 点击“上传”成功
     */
    public static final String GROUPPHOTO_UPLOADSUCCESS = "groupPhoto_uploadSuccess";


    /******************************* 申请加入圈子报名 *******************************/
    /**
     * 点进申请加入圈子页面
     */
    public static final String GROUPATTEND_APPLYFOR = "groupAttend_applyfor";

    /**
     * 点“确认支付"或者"报名"
     */
    public static final String GROUPATTEND_REFER = "groupattend_refer";

    //加载好友排行榜点击查看
    public static final String GROUPHOME_SWIPE = "groupHome_swipe";

    /**
     * 跑圈钱包
     */
    public static final String GROUPWALLET = "groupWallet";

    /**
     * 点击跑币介绍
     */
    public static final String GROUPWALLET_HELP = "groupWallet_help";

    /**
     * 点击奖励跑圈
     */
    public static final String GROUPWALLET_REWARD = "groupWallet_reward";

    /**
     * 点击确认支付奖励跑圈
     */
    public static final String GROUPWALLET_REWARDSUCCESS = "groupWallet_rewardSuccess";

    /**
     * 点击提现记录
     */
    public static final String GROUPWALLET_WITHDRAWRECORD = "groupWallet_withdrawRecord";

    /******************************* 跑圈首页主界面滑动 *******************************/
    /**
     * 查看跑圈首页
     */
    public static final String GROUP_HOME = "group_home";

    /**
     * 创建跑圈
     */
    public static final String GROUP_CREATE = "group_create";

    /**
     * 分享
     */
    public static final String GROUP_SHARESUCCESS = "group_shareSuccess";

    /******************************* 比赛列表 *******************************/

    /**
     * 比赛列表页
     */
    public static final String MATCH_ENTERPAGE = "match_enterPage";

    /**
     * 比赛宣言
     */
    public static final String MATCH_STATEMENT = "match_statement";

    /**
     * 参赛者
     */
    public static final String MATCH_CONESTANT = "match_contestant";

    /**
     * 推荐码
     */
    public static final String MATCH_REFERENTER = "match_referEnter";

    /**
     * 选择组别
     */
    public static final String MATCH_CHOOSEGROUP = "match_chooseGroup";

    /**
     * 确认支付
     */
    public static final String MATCH_CONFIRMPAY = "match_confirmPay";

    /**
     * 过期列表
     */
    public static final String MATCH_DETAIL = "match_detail";

    /**
     * 陪跑报名
     */
    public static final String MATCH_ATTEND = "plan_attend";

    /**
     * 支付成功
     */
    public static final String MATCH_PAYSUCCESS = "match_paySuccess";

}
