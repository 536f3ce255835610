/*
 * Static helpers shared across screens: keyboard and window flags, EditText input filters, spans
 * that colour or link parts of text, picker builders, time formatting, local video reading and two
 * validators. Pages in the other module are opened by class name from the string constants, so a
 * renamed or moved page fails only when startActivity runs. putStrMulti and putStrShareAteClick
 * attach UserClickSpan and set LinkMovementMethod on the TextView, which is what lets taps reach
 * the spans. VideoReadTask queries MediaStore in the background and hands filtered videos to a
 * VideoReadListener in batches of up to 20. getVideoList starts the task on the shared thread
 * pool.
 */
package cn.beldarix.baseframe.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.baseframe.bean.VideoEventBean;
import android.text.method.LinkMovementMethod;
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView;
import cn.beldarix.baseframe.widget.wheelview.TimePickerView;

/**
 * 常用工具：键盘、状态栏、输入过滤、文字高亮、选择器、时间格式、视频信息
 */
public class AppUtil {

    /** app 模块的页面，按类名打开 */
    private static final String USER_INFO_ACTIVITY = "cn.beldarix.playshadow.module.person.UserInfoActivity";
    private static final String TOPIC_DETAIL_ACTIVITY = "cn.beldarix.playshadow.module.person.TopicDetailActivity";
    private static final String MUSIC_DETAIL_ACTIVITY = "cn.beldarix.playshadow.module.person.MusicDetailActivity";
    private static final String WEB_VIEW_ACTIVITY = "cn.beldarix.playshadow.base.WebViewActivity";
    /**
     * Also used as the fragment tag when goRewardDialog shows the dialog.
     */
    private static final String GIFT_DIALOG_FRAGMENT = "cn.beldarix.playshadow.module.main.GiftDialogFragment";

    /** 隐藏软键盘 */
    public static void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still names this window, so the keyboard is
        // hidden anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 状态栏高度 */
    public static int getStatusBar(Context context) {
        // Looks the system dimen up by name; if it is not found the result is 0, so callers
        // subtracting it change nothing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** 禁止输入表情（Kotlin 中也写作 AppUtil.inputFilterEmoji） */
    public static final InputFilter inputFilterEmoji = getInputFilterEmoji();

    /** 禁止输入表情 */
    public static InputFilter getInputFilterEmoji() {
        return new InputFilter() {
            // Compiled once per filter instance, not on every keystroke.
            private final Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the emoji are dropped; the rest of the inserted text stays.
                java.util.regex.Matcher found = emoji.matcher(source.subSequence(start, end));
                // null keeps the inserted text as typed; otherwise every match is removed and the
                // rest is inserted as a plain String, dropping any spans the source had.
                return found.find() ? found.replaceAll("") : null;
            }
        };
    }

    /** 密码只允许字母和数字 */
    public static InputFilter getInputFilterPwd() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only ASCII letters and digits pass; full-width or accented letters are
                    // dropped too.
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        builder.append(c);
                    }
                }
                // null accepts the text as typed; otherwise only the letters and digits are
                // inserted, so pasting "ab_1" gives "ab1".
                return builder.length() == end - start ? null : builder.toString();
            }
        };
    }

    /** 关键字高亮（搜索结果） */
    public static CharSequence putStr(Context context, String keyword, CharSequence text) {
        // A null text gives an empty string rather than null.
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Both sides are lower-cased so matching ignores case, while the spans go on the
            // original text: keyword "Ab" in "abcAB" colours 0 to 2 and 3 to 5.
            String lower = text.toString().toLowerCase(Locale.getDefault());
            String key = keyword.toLowerCase(Locale.getDefault());
            int index = lower.indexOf(key);
            while (index >= 0) {
                // A new span per match is needed, because one span object can cover only one
                // range.
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_color)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the previous match, so matches never overlap: "aa" in
                // "aaa" colours only the first two chars.
                index = lower.indexOf(key, index + key.length());
            }
        }
        return span;
    }

    /**
     * @某人 高亮并可点击，点击进入其主页
     * @param keywords   "@名字" 数组
     * @param keywordsId 与 keywords 下标对应的用户id，0 表示只高亮不可点击
     */
    public static CharSequence putStrMulti(TextView textView, final Context context, String[] keywords, Integer[] keywordsId, CharSequence text) {
        // Null text gives an empty string; keywords itself must not be null.
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        String content = text.toString();
        for (int i = 0; i < keywords.length; i++) {
            String key = keywords[i];
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // A missing or null id becomes 0: keywords {"@a","@b"} with ids {5} leave "@b"
            // coloured but inert, since UserClickSpan ignores id 0.
            final int userId = keywordsId != null && i < keywordsId.length && keywordsId[i] != null ? keywordsId[i] : 0;
            // Unlike putStr this match is case-sensitive, and every place the name appears gets
            // its own span.
            int index = content.indexOf(key);
            while (index >= 0) {
                span.setSpan(new UserClickSpan(context, userId), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = content.indexOf(key, index + key.length());
            }
        }
        // Without a LinkMovementMethod a TextView passes no taps to ClickableSpans; this is set on
        // the view itself, whatever text it later shows.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return span;
    }

    /** 前缀（如 "回复 xx: "）换颜色 */
    public static CharSequence putStrSearch(Context context, String prefix, String text, @ColorRes int color) {
        // The prefix is coloured only when text starts with it, so "Re: " on "Re: hi" colours 0 to
        // 4; both must be non-null.
        SpannableString span = new SpannableString(text);
        if (text.startsWith(prefix)) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** 转发内容前的 "@原作者:" 换颜色并可点击进入原作者主页 */
    public static CharSequence putStrShareAteClick(TextView textView, BaseActivity context, String prefix, String text, @ColorRes int color, String userName, int userId) {
        SpannableString span = new SpannableString(text);
        if (text.startsWith(prefix)) {
            // Only userId and color go into the span; the prefix must begin the text or nothing is
            // coloured or clickable.
            span.setSpan(new UserClickSpan(context, userId, color), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return span;
    }

    /**
     * Draws its range in a colour resource and opens a user page on tap; the colour resource is
     * resolved on each draw.
     */
    private static class UserClickSpan extends ClickableSpan {
        private final Context context;
        private final int userId;
        private final int color;

        UserClickSpan(Context context, int userId) {
            // Spans made by putStrMulti use main_color.
            this(context, userId, R.color.main_color);
        }

        UserClickSpan(Context context, int userId, @ColorRes int color) {
            this.context = context;
            this.userId = userId;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            // Id 0 makes the span colour only; a tap that FastClickUtil reports as fast is dropped
            // too.
            if (userId != 0 && !FastClickUtil.isFastClick()) {
                goUserInfoFragment(context, String.valueOf(userId));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Turns off the underline ClickableSpan draws by default, leaving only the colour.
            ds.setColor(context.getResources().getColor(color));
            ds.setUnderlineText(false);
        }
    }

    /** 进入用户主页 */
    public static void goUserInfoFragment(Context context, String userId) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id; position -1
        // and the empty hash strings go as fixed extras.
        context.startActivity(new Intent().setClassName(context, USER_INFO_ACTIVITY)
                .putExtra("userId", Integer.parseInt(userId))
                .putExtra("position", -1)
                .putExtra("itemHash", "")
                .putExtra("itemHash2", ""));
    }

    /** 进入话题详情 */
    public static void goTopicFragment(BaseActivity context, VideoInfoBean info) {
        // The extra keys "topicId" here and "musicId" below are the names the target pages read.
        context.startActivity(new Intent().setClassName(context, TOPIC_DETAIL_ACTIVITY).putExtra("topicId", info.getTopicId()));
    }

    /** 进入音乐详情 */
    public static void goMusicFragment(BaseActivity context, VideoInfoBean info) {
        context.startActivity(new Intent().setClassName(context, MUSIC_DETAIL_ACTIVITY).putExtra("musicId", info.getMusicId()));
    }

    /** 打开网页，描述作为标题 */
    public static void goToH5(BaseActivity context, int type, String url, String description) {
        // A null description becomes an empty title rather than a missing extra.
        context.startActivity(new Intent().setClassName(context, WEB_VIEW_ACTIVITY)
                .putExtra("url", url)
                .putExtra("title", description == null ? "" : description));
    }

    /** 打赏（礼物）弹窗 */
    public static void goRewardDialog(FragmentManager fragmentManager) {
        try {
            // Made through its public no-arg constructor; any failure, such as a missing class or
            // one that is not a DialogFragment, is printed and no dialog appears.
            DialogFragment dialog = (DialogFragment) Class.forName(GIFT_DIALOG_FRAGMENT).newInstance();
            dialog.show(fragmentManager, GIFT_DIALOG_FRAGMENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 单列选择器 */
    public static OptionsPickerView initStringPickerView(Context context, int select, List<?> list, OptionsPickerView.OnOptionsSelectListener listener) {
        // select is the index of the row shown selected at first.
        OptionsPickerView pickerView = new OptionsPickerView(context, listener);
        pickerView.setPicker(list);
        pickerView.setSelectOptions(select);
        return pickerView;
    }

    /** 三列各自独立的选择器 */
    public static OptionsPickerView initStringPickerView(Context context, List<?> list1, List<?> list2, List<?> list3, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = new OptionsPickerView(context, listener);
        pickerView.setNPicker(list1, list2, list3);
        return pickerView;
    }

    /** 省市区三级联动选择器（list3 为空时只有两级） */
    public static OptionsPickerView initCityPickView(Context context, int option1, int option2, int option3, List<?> list1,
                                                     List<? extends List<?>> list2, List<? extends List<? extends List<?>>> list3,
                                                     OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = new OptionsPickerView(context, listener);
        pickerView.setPicker(list1, list2, list3);
        // Opens with the three given indexes selected.
        pickerView.setSelectOptions(option1, option2, option3);
        return pickerView;
    }

    /** 地区单列选择器 */
    public static OptionsPickerView initAreaPickerView(Context context, int option1, List<?> list1, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView pickerView = new OptionsPickerView(context, listener);
        pickerView.setPicker(list1);
        pickerView.setSelectOptions(option1);
        return pickerView;
    }

    /** 年月日选择器 */
    public static TimePickerView initTimePickView(Context context, TimePickerView.OnTimeSelectListener listener, Calendar date) {
        // date sets the day the wheels show when opened.
        TimePickerView pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY, listener);
        pickerView.setDate(date);
        return pickerView;
    }

    /** 年月选择器 */
    public static TimePickerView initTimePickView2(Context context, TimePickerView.OnTimeSelectListener listener, Calendar date) {
        TimePickerView pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH, listener);
        pickerView.setDate(date);
        return pickerView;
    }

    /** 毫秒转 分:秒，如 75000 -> "01:15" */
    public static String formatMinuteSecondsVod(long millis) {
        // Milliseconds are dropped and minutes do not wrap at 60: 75999 gives "01:15" and 3725000
        // gives "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatMinuteSecondsVod(int millis) {
        // Widens to long so the int form formats the same way.
        return formatMinuteSecondsVod((long) millis);
    }

    /** 毫秒转 时:分:秒（不足一小时为 分:秒） */
    public static String formatTime(int millis) {
        // Milliseconds are cut to whole seconds before formatting.
        return formatTimeSecond(millis / 1000);
    }

    /** 秒转 时:分:秒（不足一小时为 分:秒） */
    public static String formatTimeSecond(int seconds) {
        // Hours appear only from 3600 seconds: 3661 gives "01:01:01", 59 gives "00:59".
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 按宽度等比缩放 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        // Height scales by the same factor: 1080x720 to width 540 gives scale 0.5 and 540x360.
        float scale = (float) width / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 本地视频的时长（毫秒）、大小和第一帧缩略图 */
    public static VideoEventBean getVideoInfo(Context context, String path) {
        VideoEventBean info = new VideoEventBean();
        info.setPath(path);
        // Set before the retriever runs, so size is there even if reading fails; a missing file
        // gives 0.
        info.setSize(new File(path).length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure here, such as a bad path or unreadable file, is caught; the bean keeps
            // whatever was set before it.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a millisecond string; when missing it becomes 0.
            info.setDuration(duration == null ? 0 : Integer.parseInt(duration));
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // The name holds the current time, so each call writes a new file in the cache
                // directory; nothing here deletes it.
                File thumb = new File(context.getCacheDir(), "vod_thumb_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources closes the stream even if compress throws; JPEG quality is
                // 90.
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                info.setThumbPath(thumb.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // In finally so the retriever is released on every path; errors from release are
                // only printed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /** uri 转文件路径 */
    public static String getRealFilePath(Context context, Uri uri) {
        // A null uri gives null.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme or a file scheme already holds the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other uris are asked for their data column; no provider, no row or a null value gives
        // null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /** 内容延伸到透明的状态栏和导航栏下 */
    public static void NavigationBarStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Content may draw under both system bars; paired with the transparent colours below,
        // which need API 21 or later.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /** 全屏 */
    public static void setFullScreen(Activity activity) {
        // Hides the status bar for this window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 只能输入整数 */
    public static void setNumberEdittext(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** 只能输入金额：小数点后最多两位 */
    public static void setFloatEdittext(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The new filter is appended to the current ones, so a length limit already set stays in
        // force.
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
        filters[oldFilters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the text as it would read after the edit: "12.34" plus "5" gives
                // "12.345", three decimals, so it is rejected, as is a second dot.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                if (dot >= 0 && (result.length() - dot - 1 > 2 || result.indexOf('.', dot + 1) >= 0)) {
                    // "" drops the whole insertion; null accepts it as typed.
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(filters);
    }

    /** 输入框的最大长度（LengthFilter），没有时不限 */
    public static int getMaxLength(EditText editText) {
        // The first LengthFilter found gives the limit; with none, Integer.MAX_VALUE stands for no
        // limit.
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return Integer.MAX_VALUE;
    }

    /** 服务是否在运行 */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // className must be the full class name; it is compared exactly.
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 18位身份证号校验（格式、出生日期、校验码） */
    public static boolean IDCardValidate(String idCard) {
        // Null, 15-digit numbers and any other shape fail at once; the last char may be a digit, X
        // or x.
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Only the ranges 1 to 12 and 1 to 31 are checked here; the year and the length of each
        // month are not.
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String codes = "10X98765432";
        int sum = 0;
        // Each of the first 17 digits times its weight; sum % 11 indexes codes for the last char,
        // so remainder 0 wants '1' and 2 wants 'X'.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == codes.charAt(sum % 11);
    }

    /**
     * Weak keys let an entry vanish once its holder is garbage collected; the map is static and
     * shared by every list.
     */
    private static final Map<RecyclerView.ViewHolder, Long> holderClickTime = new WeakHashMap<>();

    /** 列表中同一项的快速点击 */
    public static boolean isFastClick(RecyclerView.ViewHolder holder) {
        long now = System.currentTimeMillis();
        Long last = holderClickTime.get(holder);
        // A second tap within 500 ms counts as fast and keeps the old time, so taps at 0, 300 and
        // 600 ms give accept, reject, accept.
        if (last != null && now - last < 500) {
            return true;
        }
        holderClickTime.put(holder, now);
        return false;
    }

    /**
     * Gets each batch in turn, and once null when no video matched.
     */
    public interface VideoReadListener {
        void videoDataUpdate(List<VideoEventBean> data);
    }

    /**
     * 读取手机里的视频，分批（每批20个）回调
     * @param maxSize 最大文件大小（MB）
     * @param maxDuration 最长时长（秒），isLimitDuration 为 true 时才限制
     */
    public static class VideoReadTask extends AsyncTask<Void, List<VideoEventBean>, Integer> {
        private final Context context;
        private final VideoReadListener listener;
        private final int maxSize;
        private final int maxDuration;
        private final boolean isLimitDuration;

        public VideoReadTask(Context context, VideoReadListener listener, int maxSize, int maxDuration, boolean isLimitDuration) {
            // Keeps the application context, so the task holds no reference to the context passed
            // in.
            this.context = context.getApplicationContext();
            this.listener = listener;
            this.maxSize = maxSize;
            this.maxDuration = maxDuration;
            this.isLimitDuration = isLimitDuration;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Integer doInBackground(Void... voids) {
            // Column order must match getString(0), getInt(1) and getLong(2) below; reordering it
            // breaks reading.
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
            // Newest videos come first, since rows are sorted by date added, descending.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " desc");
            int count = 0;
            if (cursor == null) {
                // A null cursor gives 0, so onPostExecute sends the listener null.
                return count;
            }
            List<VideoEventBean> batch = new ArrayList<>();
            // isCancelled is checked on each row, so cancel stops the scan; a cancelled task never
            // reaches onPostExecute.
            while (cursor.moveToNext() && !isCancelled()) {
                String path = cursor.getString(0);
                int duration = cursor.getInt(1);
                long size = cursor.getLong(2);
                // maxSize is in MB, turned into bytes in long math (100 gives 104857600); the
                // duration limit is in seconds against milliseconds; files gone from disk are
                // skipped.
                if (size > maxSize * 1024L * 1024L || (isLimitDuration && duration > maxDuration * 1000) || !new File(path).exists()) {
                    continue;
                }
                VideoEventBean info = new VideoEventBean();
                info.setPath(path);
                info.setDuration(duration);
                info.setSize(size);
                batch.add(info);
                count++;
                // Each 20 accepted videos go out and a fresh list starts, so the list the listener
                // already holds is never changed again.
                if (batch.size() == 20) {
                    publishProgress(batch);
                    batch = new ArrayList<>();
                }
            }
            cursor.close();
            // Sends the rest, so 45 matches arrive as 20, 20 and 5.
            if (!batch.isEmpty()) {
                publishProgress(batch);
            }
            return count;
        }

        @Override
        protected void onProgressUpdate(List<VideoEventBean>... values) {
            // Runs on the main thread; each publishProgress call passes exactly one batch.
            listener.videoDataUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // Only an empty result gets a closing null; after non-empty batches the listener gets
            // no end signal.
            if (count == 0) {
                listener.videoDataUpdate(null);
            }
        }
    }

    public static void getVideoList(VideoReadTask task) {
        // Runs on the thread pool rather than the default serial executor, so other AsyncTasks do
        // not queue behind it; a task can be started only once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
