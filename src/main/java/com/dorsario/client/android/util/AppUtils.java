/*
 * Static helpers for the Android client, covering logging, keyboard control, version lookup, cache
 * paths, text counting and pattern checks, relative time labels, list filtering and session
 * handling. The session helpers share state through PreferenceHelper: saveCurrentUser writes the
 * profile as JSON under "currentUser", getCurrentUser reads it back, and the two logout methods
 * remove both "token" and "currentUser" before opening LoginRegisterActivity. The pattern checks
 * are independent, except that parseTaoToken splits text of the kind that
 * containsShortLinkAndToken accepts into its link and its token.
 */
package com.dorsario.client.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorsario.client.android.common.StringCharacterStatatic;
import com.dorsario.client.android.entity.LinkUrlTaoToken;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.entity.TreasureEditItem;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.ui.activity.LoginRegisterActivity;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class AppUtils {

    /**
     * One Gson instance is shared by saveCurrentUser and getCurrentUser, so the profile is written
     * and read with the same default settings.
     */
    static Gson gson = new Gson();

    public static void logError(String s) {
        Log.e("DorsaRio", "######" + s);
    }

    public static String appendTimestamp(String floor) {
        // The label is the two-digit year, month and day, then hour_minute_second, so floor "img"
        // yields "img_" followed by that stamp.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd_HH_mm_ss");
        Date date = new Date();
        return floor + "_" + formatter.format(date);
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager
                = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Posting to the view's queue delays the request until the view has processed the messages
        // already queued on its thread.
        view.post(() -> showKeyboardNow(context, view));
    }

    private static void showKeyboardNow(Context context, View view) {
        InputMethodManager manager
                = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }

    public static int getVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        // Stays -1 when the package lookup throws, so callers can tell a failed lookup from a real
        // version.
        int versionCode = -1;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static List<TreasureEditItem> toTreasureEditItems(List<TreasureDetail> treasureList) {
        List<TreasureEditItem> itemList = new ArrayList<>();
        // Builds one edit item per detail in the same order, copying only the id, the basic info
        // and the merchant id.
        for (TreasureDetail treasureDetail : treasureList) {
            itemList.add(new TreasureEditItem(treasureDetail.getTreasureId(),
                    treasureDetail.getBasicInfo(),
                    treasureDetail.getMerchantId()
            ));

        }
        return itemList;
    }

    public static String getCacheDirPath(Context context) {
        // External cache is used only while external storage reports MEDIA_MOUNTED, and internal
        // cache otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getExternalCacheDir().getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    public static StringCharacterStatatic countCharacters(String string) {
        int chineseCount = 0;
        int englishCount = 0;
        int othersCount = 0;
        for (int i = 0; i < string.length(); i++) {

            char one = string.charAt(i);
            String target = String.valueOf(string.charAt(i));
            // A character counts as Chinese if it is in the CJK range or in this list of
            // full-width punctuation; the list holds no character below 255, so no character is
            // counted in both groups.
            if (target.matches("[\u4e00-\u9fa5！￥…（）、【】‘’；，。？“”《》：—]")) {
                chineseCount++;
            }
            // Every character below 255 counts as English, including digits, spaces and ASCII
            // symbols, so "a1 中" gives English 3, Chinese 1, others 0.
            if (one < 255) {
                englishCount++;
            }

        }
        // Whatever is in neither group is counted as other, for example emoji or Japanese kana.
        othersCount = (string.length() - (chineseCount + englishCount));
        StringCharacterStatatic statatic = new StringCharacterStatatic();
        {
            statatic.chineseCount = chineseCount;
            statatic.englishCount = englishCount;
            statatic.othersCount = othersCount;
        }
        return statatic;
    }

    public static boolean containsSpecialChar(String str) {
        for (int i = 0; i < str.length(); i++) {
            String target = String.valueOf(str.charAt(i));
            // Any character outside the CJK range, ASCII letters and digits, spaces included,
            // makes the result true, and an empty string gives false.
            if (!target.matches("[\u4e00-\u9fa5a-zA-Z0-9]")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件名
     *
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int lastSlashIndex = path.lastIndexOf('/');
        // A path with no slash yields null rather than the whole string, so "a.png" gives null,
        // "dir/a.png" gives "a.png" and "dir/" gives "".
        if (lastSlashIndex == -1) {
            return null;
        }
        return path.substring(lastSlashIndex + 1);
    }

    public static void logoutExpired(Context context) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.remove("token");
        helper.remove("currentUser");
        ToastUtil.show(context, "认证信息过期，请重新登录");
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }

    public static void logoutRequireLogin(Context context) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.remove("token");
        helper.remove("currentUser");
        ToastUtil.show(context, "请先登录");
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }

    public static boolean isEmpty(String string) {
        return string == null || string.equals("");
    }

    public static Object deepCopy(Object in) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        // Every object reachable from the input must be Serializable, or writeObject throws
        // NotSerializableException, which is an IOException.
        out = new ObjectOutputStream(bos);

        out.writeObject(in);
        byte[] data = bos.toByteArray();
        ObjectInput in1 = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        in1 = new ObjectInputStream(bis);
        // Reading the bytes back builds a new object graph, so the result shares no serialized
        // object with the input.
        return in1.readObject();

    }

    public static void saveCurrentUser(Context context, UserProfile profile) {
        String userJsonString = gson.toJson(profile);
        PreferenceHelper.getInstance(context).putString("currentUser", userJsonString);
    }

    public static UserProfile getCurrentUser(Context context) {
        String userJsonString
                = PreferenceHelper.getInstance(context).getString("currentUser");
        // When nothing is stored, callers get a new blank profile instead of null.
        UserProfile profile = new UserProfile();
        if (userJsonString != null) {
            profile = gson.fromJson(userJsonString, UserProfile.class);
        }
        return profile;
    }

    public static String formatTimeAgo(long pastTimeStamp) {
        String timeLabel = "1秒前";
        long millis = new Date().getTime() - pastTimeStamp;
        //时间间隔（秒）
        long range = millis / 1000;
        // A zero or negative difference, including a timestamp in the future, is shown as "1秒前".
        if (range <= 0) {
            return "1秒前";
        }
        // The minute branch needs more than 60 seconds, so exactly 60 falls to the final branch
        // and gives "60秒前", while 90 gives "1分钟前" after integer division.
        if (range > 60 && range < 60 * 60) {
            range = range / 60;
            timeLabel = (int) range + "分钟前";
        } else if (range >= 3600 && range < 86400) {
            range = range / 3600;
            timeLabel = (int) range + "小时前";
        } else if (range >= 86400 && range < 86400 * 30) {
            range = range / 60 / 60 / 24;
            timeLabel = (int) range + "天前";
        } else if (range >= 86400 * 30 && range < 86400 * 30 * 12) {
            range = range / 60 / 60 / 24 / 30;
            timeLabel = (int) range + "月前";
        } else if (range >= 86400 * 30 * 12) {
            range = range / 60 / 60 / 24 / 30 / 12;
            timeLabel = (int) range + "年前";
        } else {
            timeLabel = range + "秒前";
        }
        return timeLabel;
    }

    public static void removeFirstMatch(List<String> stringList, String target) {
        // The loop stops after the first removal, so later equal entries stay and the shifted
        // indexes are never read.
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i).equals(target)) {
                stringList.remove(i);
                break;
            }
        }
    }

    /**
     * The post's topic lists are changed in place, so they must be mutable.
     */
    public static void filterTopics(List<PostDetail> postList) {
        for (PostDetail p : postList) {
            List<TopicBrief> topicList = p.getTopicList();
            TopicBrief toReplace = null;
            int size = topicList.size();
            for (int i = 0; i < size; i++) {
                TopicBrief t = topicList.get(i);
                // Topics that are DISABLED or carry this fixed id are skipped; since every later
                // match overwrites toReplace, the last remaining topic is the one kept.
                if (t.getState() != PublishState.DISABLED &&
                        !t.getId().equals("5ad575c6a036df27c0394f02")) {
                    toReplace = t;
                }
            }
            // Each list ends with at most one topic, and it is empty when every topic was skipped.
            topicList.clear();
            if (toReplace != null) {
                topicList.add(toReplace);
            }
        }
    }

    public static boolean isUrl(String string) {
        return Pattern.compile("^https?://([\\S\\s])*").matcher(string).matches();
    }

    /**
     * 包含淘口令的文本
     */
    public static boolean isTaoKeyText(String string) {
        // The leading and trailing ([\S\s])* let matches() find a ￥, 11 ASCII letters or digits
        // and a closing ￥ anywhere in the text.
        return Pattern.compile("([\\S\\s])*￥[a-zA-Z0-9]{11}￥([\\S\\s])*").matcher(string).matches();
    }

    /**
     * 判断是否为手机号
     */
    public static boolean isPhoneNumber(String string) {
        // Accepts exactly 11 digits beginning 13 to 19, or 999 followed by 8 digits.
        return Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9])|(999))\\d{8}$").matcher(string).matches();
    }

    public static boolean isPhoneNumberFormat(String string) {
        // Only checks the characters and the length: 8 to 18 digits, hyphens or plus signs in any
        // order.
        return Pattern.compile("^[\\d\\-+]{8,18}$").matcher(string).matches();
    }

    /**
     * 是否为短链
     */
    public static boolean isShortLink(String string) {
        return Pattern.compile("^http(s)?:\\/\\/[a-z0-9]{1,10}\\.[a-z0-9]{1,20}\\.[a-z0-9]{2,5}\\/h\\.[a-zA-Z0-9]{7}($|\\?\\S*)").matcher(string).matches();

    }

    /**
     * string是否包含短链和tao token
     */
    public static boolean containsShortLinkAndToken(String string) {
        return Pattern.compile("([\\S\\s])*http(s)?:\\/\\/[a-z0-9]{1,10}\\.[a-z0-9]{1,20}\\.[a-z0-9]{2,5}\\/h\\.[a-zA-Z0-9]{7}([\\S\\s])*￥[a-zA-Z0-9]{11}￥([\\S\\s])*").matcher(string).matches();
    }

    /**
     * 将可能包含短链+淘口令的文本分离
     */
    public static LinkUrlTaoToken parseTaoToken(String linkString) {

        // Texts under 38 characters are rejected before any index is computed.
        if (linkString == null || linkString.length() < 38) {
            return null;
        }
        int startHttp = linkString.indexOf("http");
        if (startHttp == -1) {
            return null;
        }
        int offset = "/h.".length();
        int tailSupport = 7;
        // The link ends 10 characters after the start of "/h.", which is "/h." plus 7 code
        // characters, matching the form isShortLink accepts.
        int endHttp = linkString.indexOf("/h.") + offset + tailSupport;

        if (startHttp + 25 > linkString.length()) {
            return null;
        }
        String url = linkString.substring(startHttp, endHttp);

        // Splitting on ￥ puts the text between the first and second ￥ in tokens[1], so "x
        // ￥AbCdEfGhIjK￥ y" yields "AbCdEfGhIjK", which is then wrapped in ￥ again.
        String[] tokens = linkString.split("￥");
        if (tokens.length < 2) {
            return null;
        }
        String tokenBody = tokens[1];
        if (tokenBody.length() != 11) {
            return null;
        }
        String token = "￥" + tokenBody + "￥";
        return new LinkUrlTaoToken(url, token);
    }

    /**
     * 密码8至16位,不能全为字母、全为数字或全为符号
     */
    public static boolean isValidPassword(String password) {
        if (isEmpty(password)) {
            return false;
        }
        // The lookaheads reject passwords made only of letters, only of digits or only of symbols,
        // where underscore counts as a symbol; "abcdefgh" fails and "abcd1234" passes, and no
        // whitespace is allowed.
        if (!password.matches("^(?![A-Za-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$")) {
            return false;
        }
        return true;
    }

    public static String passthrough(String rawResponse) {
        return rawResponse;
    }
}
