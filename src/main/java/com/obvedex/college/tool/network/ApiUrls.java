/*
 * Builds every backend and H5 URL the app calls as shared static strings. Three bases (baseUrl,
 * frontendBaseUrl, wxAuthUrl) are picked from AppConstants.ServerUrls by ServerEnvironment.index.
 * Each endpoint is baseUrl plus a fixed relative path. After the index changes, refreshUrls must
 * be called; until then every field keeps pointing at the previous environment.
 */
package com.obvedex.college.tool.network;

import com.obvedex.college.core.AppConstants;

/**
 * 后端接口URL
 */

public class ApiUrls {

  /**
   * Static fields initialize in declaration order, so baseUrl has to stay above every field that
   * appends to it; moved below them, they would read null and start with "null". The index must be
   * valid for all three arrays, or class initialization fails.
   */
  public static String baseUrl = AppConstants.ServerUrls.apiUrls[AppConstants.ServerEnvironment.index];
  public static String frontendBaseUrl = AppConstants.ServerUrls.frontendUrls[AppConstants.ServerEnvironment.index];

  public static String wxAuthUrl = AppConstants.ServerUrls.wxAuthUrls[AppConstants.ServerEnvironment.index];
  /**
   * The relative paths carry no leading slash, so the separator between host and path has to come
   * from the end of the base entry.
   */
  public static String userIndexUrl = baseUrl + "user/index";
  public static String noteTodayUrl = baseUrl + "note/today";
  public static String collectionCountUrl = baseUrl + "collection/count";
  public static String coursesListUrl = baseUrl + "courses/listnew";
  public static String coursesMoreUrl = baseUrl + "courses/more";
  public static String coursesTodayUrl = baseUrl + "courses/today";
  public static String courseAdUrl = baseUrl + "course/ad";
  public static String coursesInitUrl = baseUrl + "courses/init";
  /**
   * Braced segments such as {plan_id} here and {pid} in courseCreditUrl stay literal. Nothing in
   * this class substitutes them, so they must be replaced before the URL is requested.
   */
  public static String planStudyIndexUrl = baseUrl + "p/{plan_id}/study/index";
  public static String loginSmsUrl = baseUrl + "login/sms";
  public static String loginMobileUrl = baseUrl + "login/mobile";
  public static String bindWechatUrl = baseUrl + "account/bind/wechat";
  public static String challengeUrl = baseUrl + "challenge/{plan_id}";
  public static String courseCreditUrl = baseUrl + "p/{pid}/course/credit";
  /**
   * The challenge init, index and store paths end with a slash, unlike the other paths.
   */
  public static String challengeInitUrl = baseUrl + "challenge/{plan_id}/init/";
  public static String appUpdateUrl = baseUrl + "app/update"; // app模块
  public static String wechatSubscribeMsgUrl = baseUrl + "wechat-subscribe-msg"; // 微信推送消息模块
  public static String courseChargeUrl = baseUrl + "course/charge"; // 课程购买
  public static String studiousChargeUrl = baseUrl + "studious/charge";
  public static String challengeInitAltUrl = baseUrl + "challenge/{plan_id}/init/";

  public static String challengeIndexUrl = baseUrl + "challenge/{plan_id}/index/";
  public static String challengeStoreUrl = baseUrl + "challenge/{plan_id}/store/";

  // 用户模块
  public static String userSettingUrl = baseUrl + "user/setting"; // 获取设置信息
  public static String systemSettingUrl = baseUrl + "user/setting/system"; // 系统设置

  public static String staffMenusUrl = baseUrl + "staff/menus";
  public static String staffRecordsUrl = baseUrl + "staff/records";

  public static String termsAdjustUrl = baseUrl + "terms/adjust";
  public static String termsAdjustRecordsUrl = baseUrl + "terms/adjust/records";

  public static String refundUrl = baseUrl + "refund"; // 申请退款
  public static String refundRecordsUrl = baseUrl + "refund/records"; // 退款记录

  public static String logisticsUrl = baseUrl + "logistics"; // 查询物流
  public static String logisticsRecordsUrl = baseUrl + "logistics/records"; // 物流记录

  public static String qiniuTokenUrl = baseUrl + "token/qiniu"; // 获取七牛上传token

  public static String courseCollectUrl = baseUrl + "course/collect"; // 获取课程收藏信息

  // 聊天
  public static String chatMailNewsUrl = baseUrl + "chat/mail/news"; // 获取用户私信信息
  public static String chatMailHistoryUrl = baseUrl + "chat/mail/history"; // 获取私聊历史
  public static String chatMailUrl = baseUrl + "chat/mail"; // 用户提交私聊

  /**
   * Plain concatenation that reads frontendBaseUrl at call time: no separator is added or removed,
   * so whether path needs a leading slash depends on how the frontend base entry ends.
   */
  public static String resolveUrl(String path) {
    return frontendBaseUrl + path;
  }

  /**
   * Assigns the three bases first, because every later line reads the new baseUrl. A field added
   * to the class must also be added here, or it keeps the old host after a switch. Strings already
   * copied elsewhere, such as the url held by a RequestTask built earlier, keep their old value.
   */
  public static void refreshUrls() {
    baseUrl = AppConstants.ServerUrls.apiUrls[AppConstants.ServerEnvironment.index];
    frontendBaseUrl = AppConstants.ServerUrls.frontendUrls[AppConstants.ServerEnvironment.index];
    wxAuthUrl = AppConstants.ServerUrls.wxAuthUrls[AppConstants.ServerEnvironment.index];

    userIndexUrl = baseUrl + "user/index";
    noteTodayUrl = baseUrl + "note/today";
    collectionCountUrl = baseUrl + "collection/count";

    coursesListUrl = baseUrl + "courses/listnew";
    coursesInitUrl = baseUrl + "courses/init";
    coursesMoreUrl = baseUrl + "courses/more";
    courseAdUrl = baseUrl + "course/ad";

    coursesTodayUrl = baseUrl + "courses/today";

    planStudyIndexUrl = baseUrl + "p/{plan_id}/study/index";
    loginSmsUrl = baseUrl + "login/sms";
    loginMobileUrl = baseUrl + "login/mobile";
    bindWechatUrl = baseUrl + "account/bind/wechat";
    challengeUrl = baseUrl + "challenge/{plan_id}";

    courseCreditUrl = baseUrl + "p/{pid}/course/credit";

    challengeInitUrl = baseUrl + "challenge/{plan_id}/init/";

    appUpdateUrl = baseUrl + "app/update"; // app模块
    wechatSubscribeMsgUrl = baseUrl + "wechat-subscribe-msg"; // 微信推送消息模块

    courseChargeUrl = baseUrl + "course/charge"; // 课程购买
    studiousChargeUrl = baseUrl + "studious/charge";

    challengeInitAltUrl = baseUrl + "challenge/{plan_id}/init/";

    challengeIndexUrl = baseUrl + "challenge/{plan_id}/index/";
    challengeStoreUrl = baseUrl + "challenge/{plan_id}/store/";

    // 用户模块
    userSettingUrl = baseUrl + "user/setting"; // 获取设置信息
    systemSettingUrl = baseUrl + "user/setting/system"; // 系统设置

    staffMenusUrl = baseUrl + "staff/menus";
    staffRecordsUrl = baseUrl + "staff/records";

    termsAdjustUrl = baseUrl + "terms/adjust";
    termsAdjustRecordsUrl = baseUrl + "terms/adjust/records";

    refundUrl = baseUrl + "refund"; // 申请退款
    refundRecordsUrl = baseUrl + "refund/records"; // 退款记录

    logisticsUrl = baseUrl + "logistics"; // 查询物流
    logisticsRecordsUrl = baseUrl + "logistics/records"; // 物流记录

    qiniuTokenUrl = baseUrl + "token/qiniu"; // 获取七牛上传token

    courseCollectUrl = baseUrl + "course/collect"; // 收藏的课程信息

    // 聊天
    chatMailNewsUrl = baseUrl + "chat/mail/news"; // 获取用户私信信息
    chatMailHistoryUrl = baseUrl + "chat/mail/history"; // 获取私聊历史
    chatMailUrl = baseUrl + "chat/mail"; // 用户提交私聊
  }
}
