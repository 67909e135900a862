/*
 * Runs one request's lifecycle for a screen. It shows a progress dialog when subscribed, parses
 * each response into an HttpResult to choose between the listener's onSuccess and onFailure, and
 * hides the dialog on completion or error. On a network error it can re-check the saved school
 * with a second request. If that lookup returns a school, it replays the failed request once with
 * a new subscriber. Otherwise it clears the login state and the push alias and tags and asks the
 * user to sign in again, with the failed parameters shared through MyApplication.
 */
package com.selrevik.http.subscribers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrevik.MyApplication;
import com.selrevik.activity.CheckSchoolActivity;
import com.selrevik.activity.LoginActivity;
import com.selrevik.dialog.NetWorkActicityDialog;
import com.selrevik.entity.HttpResult;
import com.selrevik.entity.SchoolBean;
import com.selrevik.entity.SchoolList;
import com.selrevik.http.HttpMethods;
import com.selrevik.progress.ProgressCancelListener;
import com.selrevik.progress.ProgressDialogHandler;
import com.wfs.util.SharedPreferencesUtils;
import com.wfs.util.StringUtils;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashSet;

import rx.Subscriber;

/**
 * 用于在Http请求开始时自动显示一个ProgressDialog
 * 在Http请求结束是关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private SubscriberOnNextListener listener;
    private ProgressDialogHandler progressHandler;
    private Context context;
    /**
     * The type Gson uses in onNext to parse the body; its rsp_code picks the callback.
     */
    private Type type;

    /**
     * onError reads this to decide whether to start the school check, and the lookup's success
     * path reads it to decide whether to replay. The lookup's onFailure and retryRequest clear it.
     */
    boolean autoRetry = true;
    /**
     * Every constructor except the one that takes autoRetry turns retry on. The replay and the
     * school check use that one with false.
     */
    public ProgressSubscriber(SubscriberOnNextListener listener, Context context, Type type) {
        this.listener = listener;
        this.context = context;
        this.type = type;
        // Passes this as the ProgressCancelListener, so cancelling the dialog can reach
        // onCancelProgress.
        progressHandler = new ProgressDialogHandler(context, this);
        autoRetry = true;
    }
    public ProgressSubscriber(SubscriberOnNextListener listener, Context context,boolean isDialog,Type type) {
        this.listener = listener;
        this.context = context;
        this.type = type;
        progressHandler = new ProgressDialogHandler(context, this,isDialog);
        autoRetry = true;
    }

    public ProgressSubscriber(SubscriberOnNextListener listener, Context context, boolean isDialog, Type type, boolean autoRetry) {
        this.listener = listener;
        this.context = context;
        this.type = type;
        progressHandler = new ProgressDialogHandler(context, this,isDialog);
        this.autoRetry = autoRetry;
    }

    public ProgressSubscriber(SubscriberOnNextListener listener, Context context, boolean isDialog,boolean isCancel,Type type) {
        this.listener = listener;
        this.context = context;
        this.type = type;
        progressHandler = new ProgressDialogHandler(context, this,isDialog,isCancel);
        autoRetry = true;
    }

    /**
     * 显示Dialog
     */
    private void showProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressDialogHandler.MSG_SHOW_DIALOG).sendToTarget();
        }
    }
    /**
     * 隐藏Dialog
     */
    private void dismissProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressDialogHandler.MSG_DISMISS_DIALOG).sendToTarget();
            // Cleared after the dismiss message, so later dismisses do nothing, and a showProgress
            // after it shows nothing.
            progressHandler = null;
        }
    }

    @Override
    public void onStart() {
        // Runs on the thread that called requestMovie, before any network work starts.
        showProgress();
    }

    /**
     * 完成，隐藏ProgressDialog
     */
    @Override
    public void onCompleted() {
        dismissProgress();
    }

    /**
     * 对错误进行统一处理
     * 隐藏ProgressDialog
     *
     * @param e
     */
    @Override
    public void onError(Throwable e) {
        // Every error maps to rsp_code "01", and only the description differs: timeout, refused
        // connection, or anything else such as an HTTP error status.
        HttpResult httpResult = new HttpResult();
        httpResult.setRsp_code("01");
        if (e instanceof SocketTimeoutException) {
            httpResult.setRsp_desc("请求服务超时，请稍后再试！");
            listener.onFailure(httpResult);
        } else if (e instanceof ConnectException) {
            httpResult.setRsp_desc("请求服务失败，请稍后再试！");
            listener.onFailure(httpResult);
        } else {
            httpResult.setRsp_desc("获取网络数据失败,请重试");
            listener.onFailure(httpResult);
        }
        // The exact context class is compared, so the login and school screens never start the
        // check. Because a successful check replays the request, the listener can get a second
        // callback after this onFailure.
        if (context.getClass() != LoginActivity.class && context.getClass()!= CheckSchoolActivity.class && autoRetry)
            checkSchoolAndLogin();
        dismissProgress();
    }

    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     */
    @Override
    public void onNext(T t) {
        Gson gson = new Gson();
        if (HttpMethods.logsRequests()) System.out.println("接收数据=="+gson.toJson(t.toString()).replace("\\",""));
        // t.toString() is the raw body. A code of "00" passes that same string to onSuccess for
        // the caller to parse itself, and any other code, such as "01", passes the parsed
        // HttpResult to onFailure.
        HttpResult httpResult = gson.fromJson(t.toString(),type);
        if (httpResult.getRsp_code().equals("00") && listener != null) {
            listener.onSuccess(t.toString());
        }else {
            listener.onFailure(httpResult);
        }
    }
    /**
     * 取消ProgressDialog的时候，取消对observable的订阅，同时也取消了http请求
     */
    @Override
    public void onCancelProgress() {
        if (!isUnsubscribed()) {
            this.unsubscribe();
        }
    }
    /**
     * 请求失败后，重新校验学校，成功则重新请求，失败则要求重新登录
     */
    void checkSchoolAndLogin(){
        SchoolBean schoolBean = (SchoolBean) MyApplication.getInstance().getObject("school");
        // Without a stored school code there is nothing to re-check, so the error stays as already
        // reported.
        if(schoolBean==null||StringUtils.isEmpty(schoolBean.getSchoolCode())){
            return;
        }
        // The lookup is saved as the last request too, so the failed request's map is kept here.
        final HashMap<String, String> failedRequest = MyApplication.getInstance().getRequestParams();
        // l_ser "2" marks the school lookup; its subscriber shows no dialog and has autoRetry
        // false, so a failing lookup cannot start another lookup.
        HashMap map = new HashMap();
        map.put("l_ser","2");
        map.put("schoolcode",schoolBean.getSchoolCode());
        HttpMethods.getInstance().requestMovie(
                new ProgressSubscriber(new SubscriberOnNextListener(){
                    @Override
                    public void onSuccess(String subjects) {
                        SchoolList bean= SchoolList.parseToT(subjects,SchoolList.class);
                        // The first school in the list wins: its server URL and context path
                        // become the stored host and method, and it replaces the saved school.
                        if(bean!=null&&bean.getSchoolList().size()>0){
                            SharedPreferencesUtils.put(context,"checkSchool",true);
                            SharedPreferencesUtils.put(context,"host",bean.getSchoolList().get(0).getServerUrl());
                            SharedPreferencesUtils.put(context,"method",bean.getSchoolList().get(0).getContextPath());
                            MyApplication.getInstance().saveObject(bean.getSchoolList().get(0),"school");
                            if (autoRetry) {
                                // Put back because saving the lookup overwrote the stored
                                // parameters, and retryRequest reads them from there.
                                MyApplication.getInstance().setRequestParams(failedRequest);
                                retryRequest();
                            }
                        }else {
                            // A null or empty list is treated like a failed check: login is
                            // cleared and the stored host and method are emptied.
                            SharedPreferencesUtils.put(context,"isLogin",false);
                            SharedPreferencesUtils.put(context,"checkSchool",false);
                            SharedPreferencesUtils.put(context,"host","");
                            SharedPreferencesUtils.put(context,"method","");
                            // An empty alias and an empty tag set clear the push identity tied to
                            // this user.
                            JPushInterface.setAlias(context, "", null);
                            LinkedHashSet<String> set=new LinkedHashSet<String>();
                            JPushInterface.setTags(context, set, null);
                            if (context.getClass() != LoginActivity.class && context.getClass()!= CheckSchoolActivity.class ) {
                                Intent intent = new Intent(context, NetWorkActicityDialog.class);
                                intent.putExtra("content","登录失效，请重新登录！");
                                context.startActivity(intent);
                                // Unsubscribes this outer subscriber, not the lookup.
                                onCancelProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResult httpResult) {
                        // Clears the outer subscriber's flag, so nothing later on it replays the
                        // failed request.
                        autoRetry = false;
                        SharedPreferencesUtils.put(context,"isLogin",false);
                        SharedPreferencesUtils.put(context,"checkSchool",false);
                        SharedPreferencesUtils.put(context,"host","");
                        SharedPreferencesUtils.put(context,"method","");
                        JPushInterface.setAlias(context, "", null);
                        LinkedHashSet<String> set=new LinkedHashSet<String>();
                        JPushInterface.setTags(context, set, null);
                        if (context.getClass() != LoginActivity.class && context.getClass()!= CheckSchoolActivity.class ) {
                            Intent intent = new Intent(context, NetWorkActicityDialog.class);
                            intent.putExtra("content","登录失效，请重新登录！");
                            context.startActivity(intent);
                        }
                        onCancelProgress();

                    }
                }, context,false
                ,new TypeToken<HttpResult>(){}.getType(),false)
                ,map);
    }


    /**
     * 用保存的请求参数重新请求
     */
    void retryRequest() {
        // Cleared first, so this subscriber replays at most once. The replay uses a new subscriber
        // whose autoRetry is false, so a failed replay starts no other lookup.
        autoRetry = false;
        // The failed request's map, put back after the lookup.
        HashMap<String, String> map = MyApplication.getInstance().getRequestParams();
            // The replay gets the original listener and shows a dialog, so its result reaches the
            // same screen as the first attempt.
            HttpMethods.getInstance().requestMovie(
                    new ProgressSubscriber(listener,
                            context,true,new TypeToken<HttpResult>(){}.getType(),false),
                    map);
    }
}
