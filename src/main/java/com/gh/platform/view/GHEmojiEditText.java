/*
 * Blocks emoji and other rejected characters from being typed into an EditText by undoing any
 * insertion that contains them. Before each change the watcher snapshots the current text. After a
 * change that inserts two or more chars, it scans them with containsEmoji and, on a hit, restores
 * the snapshot and moves the cursor to the end. The resetText flag makes the watcher ignore the
 * change caused by that restore.
 */
package com.gh.platform.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class GHEmojiEditText extends EditText {
    private Context mContext;
    private boolean resetText;
    private int cursorPos;
    private String inputBeforeText;

    public GHEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }

    public GHEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initEditText();
    }

    public GHEmojiEditText(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initEditText();
    }

    private void initEditText() {


        this.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!resetText) {
                    // Single-char insertions are never checked, so one rejected char typed alone,
                    // such as 0x1, stays. A character outside the basic plane arrives as a
                    // surrogate pair, so its count is 2.
                    if (count >= 2)//表情符号的字符长度最小为2
                    {
                        // The inserted text starts at start, also when it replaced a selection or a
                        // composing region; e.g. start 3 and count 2 gives chars 3 to 4.
                        CharSequence input = s.subSequence(start, start + count);
                        if (containsEmoji(input.toString())) {
                            // setText below runs this watcher again at once. With the flag set,
                            // the nested beforeTextChanged keeps the snapshot and the nested
                            // onTextChanged clears the flag, so the restore itself is not checked.
                            resetText = true;
                            // 是表情符号就将文本还原为输入表情符号之前的内容
                            setText(inputBeforeText);
                            // Puts the cursor after the restored text, e.g. at 5 for a 5-char
                            // snapshot.
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!resetText) {
                    cursorPos = GHEmojiEditText.this.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputBeforeText和s在内存中指向的是同一个地址，s改变了，
                    // inputBeforeText也就改变了，那么表情过滤就没有效果了
                    inputBeforeText = s.toString();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 判断是否包含表情等特殊符号符号
     */
    public static boolean containsEmoji(String source) {
        // Returns false for an empty string and stops at the first char that isAcceptedCharacter
        // rejects.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // Works on UTF-16 units, not code points: a high surrogate such as 0xD83D lies between
            // 0xD7FF and 0xE000 and is rejected, so every supplementary character is reported.
            char codePoint = source.charAt(i);
            if (!isAcceptedCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }
    /**
     * 判断是否是普通字符（不是Emoji）
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isAcceptedCharacter(char codePoint) {
        // Returns true for an accepted char: tab, LF, CR, NUL, 0x20–0xD7FF and
        // 0xE000–0xFFFD.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
