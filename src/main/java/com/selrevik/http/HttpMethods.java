/*
 * Builds one shared Retrofit client over OkHttp and sends parameterised GET requests through it.
 * The private constructor wires three application interceptors, a String-then-Gson converter chain
 * and the RxJava call adapter, then creates the MovieService proxy, which getInstance hands out
 * through the single instance. requestMovie stores the parameter map in MyApplication unless its
 * l_ser is "1". It then subscribes the caller's Subscriber, with the network work on an io thread
 * and the results on the Android main thread.
 */
package com.selrevik.http;

import android.util.Log;

import com.selrevik.MyApplication;
import com.selrevik.util.URLs;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求数据统一入口
 */
public class HttpMethods {
	//超时时间（秒）
	private static final int timeoutSeconds = 20;
	private MovieService movieService;
	private Retrofit retrofit;
	private HttpMethods() {
		//手动创建一个OkHttpClient并设置超时时间
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
     	// Only the connect timeout is set here; read and write timeouts keep OkHttp's defaults.
     	httpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
     	
     	 // BODY level writes headers and full request and response bodies to logcat under the tag
     	 // "aaa", only where logsRequests() holds.
     	 HttpLoggingInterceptor logging=new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                   @Override 
                   public void log(String message) {
                       Log.i("aaa","message===="+message);
                   }
               });

     	logging.setLevel(logsRequests() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

     	// Application interceptors run in the order they are added, so the header logger wraps the
     	// body logger, which in turn wraps LoggingInterceptor.
     	OkHttpClient httpClient = httpClientBuilder
     		.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Log.i("zzz","request====111111111111111111111111111111");
                    Log.i("zzz","request===="+request.headers().toString());
                   Response response = chain.proceed(request);
                    Log.i("zzz","proceed===="+response.headers().toString());
                    return response;
			}
		})
        .addInterceptor(logging)
        .addInterceptor(new LoggingInterceptor()).build();

     	// Scalars is listed before Gson, so a String return type such as fetchPageWithParams gets
     	// the raw body text rather than a Gson parse. The base URL is read once here, and an
     	// absolute @Url replaces it.
     	retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(URLs.getBaseUrl())
                .build();
		     	movieService=retrofit.create(MovieService.class);
	}

	/**
	 * Requests carry passwords in their query and answers carry user data, so they are logged only
	 * where debug logging is on for the tag "aaa" (adb shell setprop log.tag.aaa DEBUG).
	 */
	public static boolean logsRequests() {
		return Log.isLoggable("aaa", Log.DEBUG);
	}

	public MovieService  getMovieService() {
		return movieService;
	}
	
     //获取单例
	private static class SingletonHolder{
     /**
      * Built on the first getInstance call; JVM class initialisation runs this once, so every
      * caller shares one client and its connection pool.
      */
     private static final HttpMethods INSTANCE = new HttpMethods();
 }


 public static HttpMethods getInstance(){
     return  SingletonHolder.INSTANCE;
 }

 /**
  * 用于传入Subscriber以及Observable，设置调度线程，结果在主线程回调
  * @param observable
  * @param subscriber
  * @param <T>
  */
 private  <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber){
     // onNext, onError and onCompleted are delivered on the main thread, where subscribers touch
     // views; unsubscribing, as dialog cancel does, is done on io.
     observable
             .subscribeOn(Schedulers.io())
             .unsubscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(subscriber);
 }

 /**
  * 用于获取url数据

  * @param subscriber  由调用者传过来的观察者对象
  */
 public void requestMovie( Subscriber<?> subscriber,HashMap<String, String> hashMap){
	 if (logsRequests()) Log.i("请求数据===",hashMap.toString());
	 // The map must hold l_ser, or get returns null and equals throws. Maps whose l_ser is "1" are
	 // not stored; any other value, such as the lookup's "2", replaces the saved parameters that a
	 // retry replays.
	 if (!hashMap.get("l_ser").equals("1")){//保存请求参数，供重新请求使用
		 MyApplication.getInstance().setRequestParams(hashMap);
	 }
         Observable fetchPageWithParams = movieService.fetchPageWithParams(URLs.getApiUrl(),hashMap);
         subscribe(fetchPageWithParams,subscriber);
 }
 
}
