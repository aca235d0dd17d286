/*
 * Retrofit endpoint declarations for the browser's backend: login and registration, points, user
 * profile, site categories and lists, search, notices, comments, the user's own sites, bookmark
 * sync and rankings. Every call is a POST whose path starts with /api.php. Because each path
 * begins with a slash, Retrofit resolves it against the host of the base URL and drops any path on
 * that URL. Every method returns an RxJava Observable of BaseEntity wrapping the payload type, and
 * callers apply SwitchSchedulers and a BaseObserver that receives the unwrapped payload.
 */
package com.melsanor.douhaobrowser.net;

import com.melsanor.douhaobrowser.base.KeywordBean;
import com.melsanor.douhaobrowser.net.bean.BookmarkBean;
import com.melsanor.douhaobrowser.net.bean.CategoryBean;
import com.melsanor.douhaobrowser.net.bean.IntegralBean;
import com.melsanor.douhaobrowser.net.bean.IntegralDetailBean;
import com.melsanor.douhaobrowser.net.bean.IntegralInfoBean;
import com.melsanor.douhaobrowser.net.bean.IpBean;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.melsanor.douhaobrowser.net.bean.MeassgeBean;
import com.melsanor.douhaobrowser.net.bean.MySiteBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.melsanor.douhaobrowser.net.bean.RankBean;
import com.melsanor.douhaobrowser.net.bean.SearchBean;
import com.melsanor.douhaobrowser.net.bean.VagueBean;
import com.melsanor.douhaobrowser.net.bean.WebsiteBean;
import com.xg.xroot.internet.bean.BaseEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    //获取IP地址
    @POST("/api.php/index/get-ip")
    Observable<BaseEntity<IpBean>> getIp();
    //登录
    @POST("/api.php/login/index")
    @FormUrlEncoded
    Observable<BaseEntity<LoginBean>> login(
            @Field("phone") String phone,
            @Field("password") String pwd
    );
    //注册
    @POST("/api.php/login/register")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> register(
            @Field("phone") String phone,
            @Field("password") String pwd1,
            @Field("repassword") String pwd2,
            @Field("verify_code") String code,
            @Field("system") String system,
            @Field("mac") String mac,
            @Field("ip") String ip
    );
    //验证码
    @POST("/api.php/login/verify")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> sendMobileCode(
            @Field("phone") String phone,
            @Field("verify_type") String verify_type
    );
    //忘记密码
    @POST("/api.php/login/changepwd")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> forGetPass(
            @Field("phone") String phone,
            @Field("verify_code") String verify_code,
            @Field("password") String pwd1,
            @Field("repassword") String pwd2
    );
    //积分中心
    @POST("/api.php/user/get-integral-info")
    @FormUrlEncoded
    Observable<BaseEntity<IntegralBean>> getIntegralData(
            @Field("token") String token
    );
    //积分记录
    @POST("/api.php/user/integral")
    @FormUrlEncoded
    Observable<BaseEntity<List<IntegralDetailBean>>> getIntegralDetail(
            @Field("token") String token,
            @Field("page") String page,
            @Field("type") String type
    );
    //我的网站网站
    @POST("/api.php/website/index")
    @FormUrlEncoded
    Observable<BaseEntity<List<MySiteBean>>> getMySiteData(
            @Field("token") String token
    );
    //网站类别和简单列表
    @POST("/api.php/index/category")
    Observable<BaseEntity<List<CategoryBean>>> getCategoryData();
    //根据网站类别打开网站列表
    @POST("/api.php/index/website")
    @FormUrlEncoded
    Observable<BaseEntity<List<WebsiteBean>>> getWebsiteData(
            @Field("cate_id") String cate_id,
            @Field("page") String page
    );
    //首页搜索
    @POST("/api.php/index/index")
    @FormUrlEncoded
    Observable<BaseEntity<SearchBean>> getSearchData(
            @Field("keyword") String keyword
    );
    //搜索网站
    @POST("/api.php/index/website")
    @FormUrlEncoded
    Observable<BaseEntity<List<WebsiteBean>>> searchWebsiteData(
            @Field("keyword") String keyword,
            @Field("page") String page
    );
    //搜索框模糊搜索
    @POST("/api.php/index/vague")
    @FormUrlEncoded
    Observable<BaseEntity<List<VagueBean>>> getVagueData(
            @Field("keyword") String keyword
    );
    //获取热词
    @POST("/api.php/user/keyword")
    @FormUrlEncoded
    Observable<BaseEntity<List<KeywordBean>>> getkeyword(
            @Field("token") String token
    );
    //用户信息修改
    @POST("/api.php/user/edit")
    @Multipart
    Observable<BaseEntity<LoginBean>> editorMsg(
            @Part("token") RequestBody token,
            @Part MultipartBody.Part avatar,
            @Part("username") RequestBody username,
            @Part("gender") RequestBody gender
    );
    //获取消息
    @POST("/api.php/index/notice")
    @FormUrlEncoded
    Observable<BaseEntity<MeassgeBean>> getMessgae(
            @Field("type") String type
    );
    //个人中心详情
    @POST("/api.php/user/integral-info")
    @FormUrlEncoded
    Observable<BaseEntity<IntegralInfoBean>> getIntegralInfo(
            @Field("token") String token
    );
    //积分兑换
    @POST("/api.php/user/exchange")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> pointsFor(
            @Field("token") String token,
            @Field("website_id") String website_id,
            @Field("keyword") String keyword
    );
    //添加评论
    @POST("/api.php/comment/add")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> addCommentData(
            @Field("token") String token,
            @Field("news_id") String id,
            @Field("content") String content
    );
    //设置默认网站
    @POST("/api.php/website/set-default")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> setDefaultSite(
            @Field("token") String token,
            @Field("id") String id
    );
    //添加网站
    @POST("/api.php/website/add")
    @Multipart
    Observable<BaseEntity<NullBean>> addSiteData(
            @Part("token") RequestBody token,
            @Part("name") RequestBody name,
            @Part("cate_id") RequestBody cate_id,
            @Part("qq") RequestBody qq,
            @Part("tel") RequestBody mobile,
            @Part("url") RequestBody url,
            @Part MultipartBody.Part avatar
    );
    //获取书签
    @POST("/api.php/user/download")
    @FormUrlEncoded
    Observable<BaseEntity<List<BookmarkBean>>> getBookmarks(
            @Field("token") String token
    );
    //书签上传
    @POST("/api.php/user/synch")
    @FormUrlEncoded
    Observable<BaseEntity<NullBean>> synchronous(
            @Field("token") String token,
            @Field("website_str") String website_str
    );
    //积分排行
    @POST("/api.php/index/rank")
    @FormUrlEncoded
    Observable<BaseEntity<List<RankBean>>> getRank(
            @Field("type") String type
    );
}
