// Stand-in for the RTEditor fork's RTEditText (com.onegravity.rteditor, not on Maven Central), written
// from the app's callers: an EditText that takes and gives HTML (android.text.Html) and keeps each
// inserted picture as an ImageSpan whose source is the picture's path, written back as <img src>.
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.api.format.RTFormat;

public class RTEditText extends EditText {

    boolean mUseRTFormatting = true;

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The content in the given format: HTML (pictures as <img src="path">), or the plain text. */
    public String getText(RTFormat format) {
        Editable text = getText();
        if (format == RTFormat.HTML && mUseRTFormatting) {
            return text.length() == 0 ? "" : Html.toHtml(text);
        }
        return text.toString();
    }

    /** Shows content as rich text (parsed as HTML, pictures loaded from their src paths) or plain. */
    public void setRichTextEditing(boolean useRTFormatting, String content) {
        mUseRTFormatting = useRTFormatting;
        if (content == null) content = "";
        if (useRTFormatting) {
            CharSequence spanned = Html.fromHtml(content, this::loadImage, null);
            // Html closes paragraphs with blank lines; trailing ones are not part of the content.
            int end = spanned.length();
            while (end > 0 && spanned.charAt(end - 1) == '\n') end--;
            setText(spanned.subSequence(0, end));
        } else {
            setText(content);
        }
    }

    /** Inserts a picture (local path or URL) at the cursor, on its own line. */
    void insertImage(String path) {
        Editable text = getText();
        int pos = Math.max(getSelectionStart(), 0);
        SpannableStringBuilder img = new SpannableStringBuilder("\uFFFC");
        img.setSpan(new ImageSpan(loadImage(path), path), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (pos > 0 && text.charAt(pos - 1) != '\n') img.insert(0, "\n");
        img.append("\n");
        text.insert(pos, img);
        setSelection(Math.min(pos + img.length(), text.length()));
    }

    /** Number of pictures in the content. */
    int getImageCount() {
        Editable text = getText();
        return text.getSpans(0, text.length(), ImageSpan.class).length;
    }

    /** Applies a character effect (bold, italic, underline) to the selection. */
    void applyEffect(String effect) {
        int start = getSelectionStart(), end = getSelectionEnd();
        if (start < 0 || start == end) return;
        Object span;
        if ("bold".equals(effect)) span = new StyleSpan(Typeface.BOLD);
        else if ("italic".equals(effect)) span = new StyleSpan(Typeface.ITALIC);
        else if ("underline".equals(effect)) span = new UnderlineSpan();
        else return;
        getText().setSpan(span, Math.min(start, end), Math.max(start, end), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /** The picture at a local path, scaled to the editor's width; a grey box when it can't be read. */
    private Drawable loadImage(String source) {
        Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source.startsWith("file://") ? source.substring(7) : source);
        Drawable d;
        int w, h;
        if (bitmap != null) {
            d = new BitmapDrawable(getResources(), bitmap);
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        } else {
            d = new ColorDrawable(Color.LTGRAY);
            w = h = 100;
        }
        int max = getWidth() - getPaddingLeft() - getPaddingRight();
        if (max > 0 && w > max) {
            h = h * max / w;
            w = max;
        }
        d.setBounds(0, 0, w, h);
        return d;
    }
}
