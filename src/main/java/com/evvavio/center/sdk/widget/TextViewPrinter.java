/*
 * Animates a TextView so the characters in a chosen range fade in one at a time in random order,
 * and alongside it requests advertisement data and shows the returned image in an ImageView.
 * setUpAnimation runs an AsyncTask. onPreExecute captures the current text and default color on
 * the main thread. doInBackground wraps each character in its own color span and sends the ad
 * request. onPostExecute drives an ObjectAnimator whose progress is spread across those spans. The
 * range, duration, repeat flag, spannable text and ad map are instance fields shared by these
 * steps, so setText and setAnimationTextScope must be called before startAnimation.
 */
package com.evvavio.center.sdk.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.utils.ImageUtils;
import com.evvavio.center.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextViewPrinter {

    /**
     * Adapts FireworksSpanGroup to ObjectAnimator. Each animated value reaches setAlpha as a
     * progress, while get returns the alpha fixed in the group's constructor, not the last
     * progress set.
     */
    private static final Property<FireworksSpanGroup, Float> FIREWORKS_GROUP_PROGRESS_PROPERTY =
            new Property<FireworksSpanGroup, Float>(Float.class, "FIREWORKS_GROUP_PROGRESS_PROPERTY") {
                @Override
                public Float get(FireworksSpanGroup spanGroup) {
                    return spanGroup.getAlpha();
                }

                @Override
                public void set(FireworksSpanGroup spanGroup, Float alpha) {
                    spanGroup.setAlpha(alpha);
                }
            };

    private Context mContext = null;
    ImageView imgShowAD = null;
    private TextView textView = null;
    private ClickableSpan clickListener = null;
    AsyncTask asyThread = null;
    /**
     * Length in milliseconds of one pass from progress 0 to 2; defaults to 5000.
     */
    private long duration = 5000;

    /**
     * Character range [animationBeg, animationEnd) to animate, where -1 means unset.
     * createColorSpans replaces -1 with the text start and the full text length and stores those
     * values, so later runs on this instance reuse them.
     */
    private int animationBeg = -1;
    private int animationEnd = -1;

    /**
     * Built in the background task and read by the animator's update listener, which puts it on
     * the TextView each frame.
     */
    SpannableString spannableString = null;
    CharSequence plainString = null;
    FireworksSpanGroup fireworksSpanGroup = null;

    int textColor;
    private ObjectAnimator objectAnimator = null;
    /** Set by startAnimationIndefinitely: onPostExecute makes the animator repeat. */
    private boolean repeat = false;
    /**
     * The text last appended by setText. setTextOnEnd makes that many characters ending at
     * animationEnd clickable.
     */
    private String strAdd = null;

    /**
     * Filled by the request callback under key "1" for the image URL, "2" for the target URL and
     * "3" for the status. requestPostAD returns this same map.
     */
    final Map<String,Object> mapGetAD = new HashMap<>();

    /**
     * textView is checked for null before each use, but refreshUI uses imgShowAD directly, so an
     * ad response needs a non-null ImageView.
     */
    public TextViewPrinter(Context mContext, TextView textView, ImageView imgShowAD , ClickableSpan clickListener) {
        this.textView = textView;
        this.mContext = mContext;
        this.clickListener = clickListener;
        this.imgShowAD = imgShowAD;
    }
    public TextViewPrinter(){ }

    public ClickableSpan getClickListener() {
        return clickListener;
    }

    /**
     * Both bounds index the TextView text as it is captured when the animation starts, and the end
     * is exclusive.
     */
    public void setAnimationTextScope(int animationBeg, int animationEnd) {
        this.animationBeg = animationBeg;
        this.animationEnd = animationEnd;
    }
    public void setClickListener(ClickableSpan clickListener) {
        this.clickListener = clickListener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 在文字后面追加文字
     */
    public void setText(CharSequence text){
        if (textView != null){
            String normalText = textView.getText().toString();
            // Appends the text after a tab, so "Hello" plus "More" becomes "Hello", a tab, then
            // "More". The appended part is remembered so the animation can make it clickable,
            // which only works if this runs before startAnimation captures the text.
            strAdd = text.toString();
            textView.setText(normalText+"\t"+strAdd);
        }
    }

    public void setTextOnEnd(SpannableString spannableString){
        if (spannableString != null) {
            // There is nothing to make clickable when setText was never called or appended empty
            // text.
            if (strAdd == null || strAdd.isEmpty()){
                return;
            }else {
                // The click span covers the last strAdd.length() characters before animationEnd.
                // With the default end this is exactly the appended text: "Hello", a tab and
                // "More" have length 10, so the span covers characters 6 to 10. animationEnd must
                // be at least strAdd.length().
                spannableString.setSpan(clickListener,animationEnd-strAdd.length(),
                        animationEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                // This runs in doInBackground, so the view is changed on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (textView != null) {
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                });
            }


        }

    }


    /**
     * Foreground color span whose alpha can change after it is attached, so the animator fades one
     * character without rebuilding the text.
     */
    private static class MutableForegroundColorSpan extends ForegroundColorSpan {

        private int mAlpha = 255;
        private int mForegroundColor;

        public MutableForegroundColorSpan(int alpha, int argb) {
            super(argb);
            mAlpha = alpha;
            mForegroundColor = argb;
        }

        /**
         * Reads the color and then the alpha, the same order writeToParcel writes them after the
         * base class data.
         */
        public MutableForegroundColorSpan(Parcel src) {
            super(src);
            mForegroundColor = src.readInt();
            mAlpha = src.readInt();
        }

        public float getAlpha() {
            return mAlpha;
        }

        @Override
        public int getForegroundColor() {
            // Keeps the stored RGB and replaces only its alpha, so a span with alpha 0 draws its
            // character fully transparent.
            return Color.argb(mAlpha, Color.red(mForegroundColor), Color.green(mForegroundColor), Color.blue(mForegroundColor));
        }

        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        public void setForegroundColor(int foregroundColor) {
            mForegroundColor = foregroundColor;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(getForegroundColor());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mForegroundColor);
            dest.writeInt(mAlpha);
        }
    }

    /**
     * Holds one span per animated character and maps a single progress value onto all of them.
     */
    private static final class FireworksSpanGroup {

        private final ArrayList<MutableForegroundColorSpan> mSpans;
        private final float mAlpha;

        private FireworksSpanGroup(float alpha) {
            mAlpha = alpha;
            mSpans = new ArrayList<>();
        }

        public void addSpan(MutableForegroundColorSpan mutableForegroundColorSpan) {
            // Each span starts at the group's constructor alpha scaled to 0..255. With the 0 used
            // here, every character starts invisible.
            mutableForegroundColorSpan.setAlpha((int) (mAlpha * 255));
            mSpans.add(mutableForegroundColorSpan);
        }

        public float getAlpha() {
            return mAlpha;
        }

        public void init() {
            // Shuffling once fixes the random order in which characters appear, because setAlpha
            // walks the list in this order.
            Collections.shuffle(mSpans);
        }

        /**
         * progress times the span count is how many spans are visible. For example, 4 spans at
         * progress 0.6 give 2.4: the first two shuffled spans get 255, the third gets
         * (int)(255*0.4)=102 and the last gets 0. Any progress of 1 or more shows all of them
         * fully.
         */
        public void setAlpha(float progress) {
            int numSpans = mSpans.size();
            float visibleSpans = 1f * numSpans * progress;
            for (int i = 0; i < numSpans; ++i) {
                MutableForegroundColorSpan span = mSpans.get(i);
                if (visibleSpans >= 1) {
                    span.setAlpha(255);
                    visibleSpans -= 1;
                } else {
                    span.setAlpha((int) (255 * visibleSpans));
                    visibleSpans = 0;
                }
            }
        }
    }

    public void startAnimation() {
        setUpAnimation();
    }

    /**
     * repeat is never cleared, so a later startAnimation on this instance also loops.
     */
    public void startAnimationIndefinitely(){
        repeat = true;
        setUpAnimation();
    }

    private void setUpAnimation(){
        // Each call creates a new task, and objectAnimator ends up referring only to the newest
        // animator.
        asyThread = new AsyncTask<Integer, Integer, Object>() {
            @Override
            protected Object doInBackground(Integer... integers) {
                //根据文字每字数生成对应的动画类
                createColorSpans();
                // The map returned here reaches onPostExecute but is not used there. The ad image
                // is shown by the request's own callback.
                Map<String,Object> map = requestPostAD();
                Logger.i("---------->"+map);
                return map;

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                // The value runs from 0 to 2, but setAlpha reaches full visibility at 1. Every
                // character is therefore shown after half the duration (2500 ms of the default
                // 5000), and the second half holds the full text.
                objectAnimator = ObjectAnimator.ofFloat(fireworksSpanGroup,
                        FIREWORKS_GROUP_PROGRESS_PROPERTY, 0f, 2f);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Setting the same spannable again each frame makes the TextView redraw
                        // with the spans' changed alphas. Once stopAnimation clears textView,
                        // these updates stop.
                        if (textView != null) {
                            textView.setText(spannableString);
                        }
                    }
                });
                objectAnimator.setDuration(duration);
                if (repeat) {
                    // RESTART begins each cycle at progress 0 again, hiding all characters before
                    // they fade in anew.
                    objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
                }
                objectAnimator.start();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (textView != null) {
                    // Captured on the main thread before the background step. The text includes
                    // anything added by setText, and the spans reuse the view's default text
                    // color.
                    plainString = textView.getText();
                    textColor =textView.getTextColors().getDefaultColor();
                }
            }

            private void createColorSpans(){

                fireworksSpanGroup = new FireworksSpanGroup(0f);
                spannableString = new SpannableString(plainString);

                if (animationBeg == -1) {
                    animationBeg = 0;
                }
                if (animationEnd == -1) {
                    animationEnd = plainString.length();
                }

                // One span per character, each covering [i, i+1).
                for (int i = animationBeg; i < animationEnd; ++i) {
                    MutableForegroundColorSpan span = new MutableForegroundColorSpan(0, textColor);
                    fireworksSpanGroup.addSpan(span);
                    spannableString.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The click span is added after the color spans and before the shuffle. All of
                // this happens off the main thread, before the animator starts.
                setTextOnEnd(spannableString);
                fireworksSpanGroup.init();
            }

            /**
             * 广告显示 数据请求
             */
            private Map<String,Object> requestPostAD(){
                HashMap<String, String> apiParams = new HashMap<>();
                HttpUtils.post(Api.AD_SHOW, apiParams, new HttpListener() {
                    @Override
                    public void onExcetion(String msg) {
                        super.onExcetion(msg);

                    }

                    @Override
                    public void onFailure(String result, String message) {
                        super.onFailure(result, message);

                    }

                    @Override
                    public void onSuccess(JSONObject json, String message) throws JSONException {
                        super.onSuccess(json, message);
                        try {
                           Logger.d("AsyncTask :"+json);
                            // If "data", "advStatus", "advImage" or "advUrl" is missing, a
                            // JSONException is thrown before any put, so the map gets no entries
                            // from this response.
                            JSONObject data= json.getJSONObject("data");
                            int advStatus = data.getInt("advStatus");
                            String advImage = data.getString("advImage");
                            String advUrl = data.getString("advUrl");

                            Logger.i("AD advImage："+advImage+" advUrl:"+advUrl);
                            mapGetAD.put("2",advUrl);
                            mapGetAD.put("1",advImage);
                            mapGetAD.put("3",advStatus);

                            // The image is downloaded in a second AsyncTask so the network read
                            // stays off the main thread, and refreshUI runs in that task's
                            // onPostExecute.
                            new AsyncTask<Integer, Integer, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Integer... integers) {
                                    String imgUrl = mapGetAD.get("1").toString();
                                    Logger.i("Image URL is :"+imgUrl);
                                    return ImageUtils.getHttpBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    super.onPostExecute(bitmap);
                                    refreshUI(bitmap);
                                }
                                private void refreshUI(Bitmap bitmap){
                                    Logger.i("mapGetAD:"+mapGetAD.size());
                                    Logger.i("mapGetAD.2toString():"+mapGetAD.get("2").toString());
                                    if (mapGetAD.size() > 0){
                                        // advStatus is stored as an Integer, and its string "1"
                                        // shows the image and opens advUrl in a web view on tap.
                                        // Any other status hides the ImageView.
                                        if ( mapGetAD.get("3").toString().trim().equals("1")){
                                            imgShowAD.setVisibility(View.VISIBLE);
                                            imgShowAD.setImageBitmap(bitmap);
                                            // 跳转详情
                                            imgShowAD.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    RoSDK.startHWebViewActivity(mapGetAD.get("2").toString(),"",9,"详情");


                                                }
                                            });
                                        }else {
                                            imgShowAD.setVisibility(View.GONE);

                                        }

                                    }else {
                                        Logger.i("data is null！");
                                    }
                                }
                            }.execute(1000);



                        }catch (Exception e){
                            Logger.e("Exception :"+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });


                // Returns the shared map, whose entries appear only once onSuccess has run.
                return mapGetAD;
            }
        }.execute(1000);


    }
    /**
     * end() applies the final progress and runs the update listener while textView is still set,
     * so the text is left fully visible. Before the first run has made the animator there is
     * nothing to end. Clearing textView afterwards stops further text updates from this instance.
     */
    public void stopAnimation(){
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        textView = null;
    }


}
