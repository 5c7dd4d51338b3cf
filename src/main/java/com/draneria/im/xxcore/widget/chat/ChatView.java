/*
 * Chat input bar that inflates its own layout and switches between text, voice, tool, emoji,
 * useful-phrase and the two yy modes, reporting each user action to a host ChatViewListener.
 * setFlag is the central switch: each mode sets the visibility of every panel and the host
 * Activity's soft-input mode, then calls onModeChanged. A KeyboardLayoutListener, attached through
 * setRootView, measures the keyboard, stores its height in MMKV and sizes contentBg to match, so
 * the panels fill the keyboard's space; initViews reads the stored height back. Mentions are
 * stored as AtSpan spans on the EditText text and read back by getATIds. Voice recording runs from
 * the touch handler onVoiceTouch through VoiceRecorder, whose callbacks arrive in onRecordUpdate.
 */
package com.draneria.im.xxcore.widget.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draneria.im.xxcore.R;
import com.draneria.im.xxcore.bean.UsefulExp;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.DisplayUtil;
import app.net.DensityUtil;
import app.net.ColorUtil;
import app.net.DialogUtil;
import app.net.EmojiAdapter2;
import app.net.EmojiGroup;
import app.net.EmojiPage;
import app.net.ExtraItem;
import app.net.InputMenuAdapter;
import app.net.PermissionRequester;
import app.net.QuickMenuAdapter;
import app.net.ToastUtil;
import app.net.ToolItem;
import app.net.VoiceRecorder;

/** 聊天消息输入框 */
public class ChatView extends LinearLayout
        implements View.OnClickListener, TextWatcher, VoiceRecorder.Listener {

  /**
   * Mode values are stored in mode and passed to onModeChanged. They are only compared and never
   * used as indexes, so their order does not matter; MODE_YY_INPUT shares the MODE_INPUT branch of
   * setFlag.
   */
  public static final int MODE_INPUT = 0;
  public static final int MODE_VOICE = 1;
  public static final int MODE_TOOL = 2;
  public static final int MODE_EMOJI = 3;
  public static final int MODE_YY = 4;
  public static final int MODE_USEFUL_EXP = 6;
  public static final int MODE_YY_INPUT = 5;

  /**
   * speakState values set by onVoiceTouch as the finger moves above or below the top edge of the
   * record button. onRecordUpdate resets speakState to 0, which matches neither, so the first move
   * of the next gesture always reports a mode.
   */
  public static final int SPEAK_CANCEL = 1;
  public static final int SPEAK_NORMAL = 2;

  /**
   * MMKV key under which the measured keyboard height is kept, so a new ChatView can size its
   * panel before the keyboard has been measured again.
   */
  public static final String KEYBOARD_HEIGHT_KEY = "KEYB_KEY";
  public String recordPermission = Manifest.permission.RECORD_AUDIO;

  /**
   * Written only by setFlag. The text watcher, the scroll listener and onClick all branch on it.
   */
  public int mode = MODE_INPUT;

  public List<EmojiPage> emojiPages = new ArrayList<>();
  public List<EmojiGroup> emojiGroups = new ArrayList<>();

  /**
   * Position of the last fully visible page in recyclerViewInput, recorded by the scroll listener
   * outside tool mode and restored by scrollToPosition when the emoji panel opens. toolPage does
   * the same in tool mode.
   */
  public int emojiPage = 0;
  public int toolPage = 0;
  /**
   * Raw tool list. refreshTools splits it into toolPages of up to 8 items, or 24 when the first
   * tool has emoji type 0.
   */
  public List<ToolItem> tools = new ArrayList<>();
  /** 分页记录 */
  public List<EmojiPage> toolPages = new ArrayList<>();

  /**
   * Each entry is {pageIndex, pageCount}. The scroll listener passes range[1] and range[0] to
   * indicator.setTabs, so the dot count and the selected dot come from the page that has just
   * settled.
   */
  public List<int[]> emojiPageRanges = new ArrayList<>();
  public List<int[]> toolPageRanges = new ArrayList<>();
  /**
   * A value of 0 keeps tvDestructionTime hidden in setFlag and showDestructionTime. The value is
   * passed back unchanged to onDestructionTimeClick.
   */
  public int destructionTime = 0; // 销毁时间

  /**
   * 0 makes showEmojiPage use an 8-column grid with the send/delete row. Any other index uses 4
   * columns and hides that row.
   */
  public int tabIndex = 0; // 当前选中的表情分组

  public KeyboardListener keyboardListener; // 键盘状态监听

  /**
   * In pixels. Once the keyboard has been measured open, it is never below 250dp. It is 0 when
   * nothing was stored and no keyboard has been seen.
   */
  public int keyboardHeight; // 键盘高度

  /**
   * Set by initConfig. It decides what the record button toggles: the yy modes when set, otherwise
   * the useful-phrase panel when hasUsefulExp is set, otherwise voice mode.
   */
  public boolean yyMode; // 是否为yy模式

  public boolean hasUsefulExp; // 是否有常用语

  /**
   * getATIds returns this whole list in place of the collected ids when it finds a mention with
   * user id "-1". It stays null until setAllATUser is called.
   */
  public ArrayList<String> atIds; // 所有@用户的id

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    try {
      // A single-character deletion may have cut into a mention; the loop below then removes the
      // rest of that mention. Example: "@Ann " is spanned 0..5 with name "Ann ". Backspace removes
      // the space, so start is 4. The exclusive span shrinks to end at 4, and "@Ann" does not end
      // with "Ann ", so range 0..4 is deleted and the whole mention disappears.
      if (before == 1 && count == 0) {
        Editable text = editText.getText();
        int length = editText.getText().length();
        // Only the first matching span is removed, then the loop stops. Its bounds are read again
        // from the live text, because they shifted with the deletion.
        for (AtSpan span : text.getSpans(0, length, AtSpan.class)) {
          int spanEnd = editText.getText().getSpanEnd(span);
          // 是否要删除掉@span
          boolean isSpan = spanEnd == start && !s.toString().endsWith(span.getName());
          if (isSpan) {
            editText
                .getText()
                .delete(
                    editText.getText().getSpanStart(span), editText.getText().getSpanEnd(span));
            break;
          }
        }
      }

      // 检测@触发
      if (chatViewListener != null
          && s.length() >= start + 1
          && editText.getSelectionStart() == start + 1) {
        // Fires onAtTrigger when the character just inserted at start is "@" and the cursor sits
        // right after it, i.e. the user typed or inserted "@" at the cursor. The length check
        // above keeps subSequence inside the text.
        if ("@".contentEquals(s.subSequence(start, start + 1))) {
          chatViewListener.onAtTrigger();
        }
      }
    } catch (Exception e) {

    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // In MODE_YY the input row is hidden and setFlag has already hidden both buttons, so toggling
    // them here would make them reappear.
    if (mode == MODE_YY) {
      return;
    }
    // Non-empty text swaps the tool button for the send button and enables the emoji panel's send
    // button. Clearing the text reverses both, including the setText("") done after a send.
    if (!TextUtils.isEmpty(editText.getText().toString())) {
      textViewSend.setVisibility(VISIBLE);
      emojiSend.setEnabled(true);
      imageViewTool.setVisibility(GONE);
    } else {
      textViewSend.setVisibility(GONE);
      emojiSend.setEnabled(false);
      imageViewTool.setVisibility(VISIBLE);
    }
  }

  /**
   * Host callbacks. The quick menu, input menu and emoji grid handlers and showUsefulExp call the
   * listener without a null check, so it must be set before those can be used.
   */
  public interface ChatViewListener {

    /** 模式变化 */
    void onModeChanged(int mode);

    /** 发送文本 */
    void onSendText(@NonNull String text);

    /** 工具使用 */
    void onToolUse(ToolItem item);

    /** 工具点击 */
    void onToolSelected(ToolItem item);

    /** 点击下拉快捷菜单 */
    void onQuickMenuClick(int position, ExtraItem item);

    /** 常用语列表 */
    List<UsefulExp> getUsefulExps();

    void onServiceStart();

    /** 在线服务点击 */
    void onOnlineServiceClick();

    /** 接受 */
    void onServiceAccept();

    /** 忽略 */
    void onServiceIgnore();

    /** 结束服务 */
    void onServiceStop();

    /** 添加常用语 */
    void onUsefulExpAdd();

    /** 编辑常用语 */
    void onUsefulExpEdit();

    /** 关闭yy内容 */
    void onYyClose();

    /** 语音信息录制进度回调 */
    void onRecordProgress(long duration, int amplitude);

    /** 录制完成 */
    void onRecordFinish(boolean success, String path, long duration);

    /** 点击销毁时间 */
    void onDestructionTimeClick(int destructionTime);

    /** 输入@时触发 */
    void onAtTrigger();

    /** 录音手势状态变化 */
    void onSpeakMode(int mode);
  }

  public interface PageListener {
    void onPageScrolled(float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
  }

  /** 键盘是否已经显示 */
  public boolean keyboardShown = false;

  /** 键盘状态监听 */
  public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * r is reused on every layout pass. screenHeight is cached after the first lookup. lastBottom
     * holds the previous visible bottom, so listeners and service hiding react only when it
     * changes.
     */
    public Rect r = new Rect();
    public int screenHeight = 0;
    public int lastBottom = 0;

    /**
     * Caches the screen height on first use. A result of 0 would not be cached and would be asked
     * for again on the next pass.
     */
    private int getScreenHeight() {
      return screenHeight > 0 ? screenHeight : (screenHeight = DensityUtil.INSTANCE.getScreenHeight());
    }

    @Override
    public void onGlobalLayout() {
      // The keyboard height is the screen height minus the bottom of the visible frame, and the
      // keyboard counts as open when this exceeds one fifth of the screen. Example: screen 2000,
      // r.bottom 1200 gives 800 > 400, so open. A 130px gap from r.bottom 1870 counts as closed.
      ChatView.this.getWindowVisibleDisplayFrame(r);
      int screenHeight = getScreenHeight();
      int finalHeight = screenHeight - r.bottom;
      final boolean keyBoardOpen = Math.abs(finalHeight) > screenHeight / 5;
      if (keyBoardOpen) {
        // Compared once clamped: a lower keyboard would set the height again on every layout pass.
        if (keyboardHeight != Math.max(finalHeight, DensityUtil.INSTANCE.dpToPx(250.0F))) {
          // The height is raised to 250dp when smaller, applied to contentBg so the emoji and tool
          // panels take the keyboard's place, and stored in MMKV for later instances.
          keyboardHeight = finalHeight;
          if (keyboardHeight < DensityUtil.INSTANCE.dpToPx(250.0F)) {
            keyboardHeight = DensityUtil.INSTANCE.dpToPx(250.0F);
          }
          ViewGroup.LayoutParams layoutParams = contentBg.getLayoutParams();
          layoutParams.height = keyboardHeight;
          contentBg.setLayoutParams(layoutParams);
          MMKV.defaultMMKV().encode(KEYBOARD_HEIGHT_KEY, keyboardHeight);
        }
      }

      // Updated on every pass. setFlag reads it to choose between hiding the keyboard and only
      // changing the soft-input mode.
      keyboardShown = keyBoardOpen;
      if (lastBottom != r.bottom) {
        lastBottom = r.bottom;
        if (keyboardListener != null) {
          // Receives the raw, unclamped finalHeight, which can differ from keyboardHeight when the
          // keyboard is under 250dp.
          keyboardListener.onKeyboardVisibilityChanged(keyBoardOpen, finalHeight);
        }

        // 软键盘弹起时隐藏服务按钮
        if (hasUsefulExp && keyBoardOpen) {
          // Only hides the service bar. setFlag and resetInputMode bring it back through
          // setServiceState when the keyboard is down.
          serviceLayout2.setVisibility(GONE);
        }
      }
    }
  }

  /**
   * Leaves drawing and measuring unchanged, so a mention looks like plain text. The span only
   * marks the mention's range and carries its name and user id for onTextChanged and getATIds.
   */
  public static class AtSpan extends MetricAffectingSpan {
    public String name;
    public String userId;

    public AtSpan(String name, String userId) {
      this.name = name;
      this.userId = userId;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {}

    @Override
    public void updateMeasureState(TextPaint textPaint) {}

    public String getName() {
      return name;
    }

    public String getUserId() {
      return userId;
    }
  }

  /**
   * Holds the range and text handed to applyAtSpan. The text becomes the AtSpan name that
   * onTextChanged and getATIds later compare against.
   */
  public static class SpanRange {
    public int start;
    public int end;
    public String text;

    public SpanRange(int start, int end, String text) {
      this.start = start;
      this.end = end;
      this.text = text;
    }
  }

  /**
   * Called only when the visible frame's bottom changes, with the unclamped gap below it.
   */
  public interface KeyboardListener {
    void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight);
  }

  public void setKeyboardListener(KeyboardListener keyboardListener) {
    this.keyboardListener = keyboardListener;
  }

  public void onAtUsersChanged(List<String> ids) {}

  /** Drops the listeners the host set, so the view no longer holds or calls a destroyed host. */
  public void clearListeners() {
    chatViewListener = null;
    keyboardListener = null;
    speakListener = null;
  }

  public void onVoiceStartStub() {}

  /** 录音开始事件 */
  public interface VoiceSpeakListener {
    void onVoiceStart();
  }

  /**
   * Notified on ACTION_DOWN after the permission check passes and before recording starts.
   */
  public VoiceSpeakListener speakListener;

  public void setOnSpeakListener(VoiceSpeakListener listener) {
    this.speakListener = listener;
  }

  /** 录音状态 */
  public int speakState;

  /**
   * Created in initViews with this view as its listener, so every recording result comes back
   * through onRecordUpdate.
   */
  public VoiceRecorder voiceRecorder;

  public LinearLayout container;
  public EditText editText;
  public View contentBg;

  public ImageView imageViewRecord;
  public ImageView imageViewEmoji;
  public ImageView imageViewTool;
  public LinearLayout emojiOperate;
  public InputMenuAdapter inputMenuAdapter;

  public TextView textViewSend;
  public TextView textViewRecord;
  public TextView textViewBottomSend;
  public ChatViewIndicator indicator;
  public View viewBg;
  public ChatViewListener chatViewListener;

  public View bg1;
  public View bg2;

  /** 下拉快捷菜单 */
  public QuickMenuAdapter quickMenuAdapter;

  public RecyclerView quickMenuRecycler;

  public EmojiAdapter2 emojiAdapter;
  public RecyclerView emojiList;
  public ConstraintLayout emojiListLayout;
  public TextView emojiSend;
  public ImageView emojiDelete;

  /**
   * Every constructor ends in initViews, so each has the same views, listeners and initial
   * MODE_INPUT state.
   */
  public ChatView(Context context) {
    super(context);
    initViews(context);
  }

  public ChatView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public LinearLayout serviceLayout;

  public RecyclerView serviceUsefulExpList;
  public TextView serviceUsefulExpAdd;
  public TextView serviceUsefulExpEdit;
  public LinearLayout serviceUsefulExp;
  public FrameLayout serviceLayout2;
  public LinearLayout serviceLayout3;
  public TextView serviceAccept;
  public TextView serviceIgnore;
  public TextView serviceStop;

  public LinearLayout yyLayout;
  public TextView yyContent;
  public ImageView yyDel;
  public Drawable recordBgNormal;
  public Drawable recordBgPressed;
  public TextView tvDestructionTime; // 销毁时间
  public LinearLayout editTextLayout;
  public BaseQuickAdapter useExpAdapter;

  /**
   * inflate must come before findViewById, and setFlag(MODE_INPUT) comes last because it touches
   * nearly every view. chatViewListener is still null at that point, so no onModeChanged is sent
   * for the initial mode.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initViews(Context context) {

    voiceRecorder = new VoiceRecorder();
    inflate(context, R.layout.im_chat_view, this);
    container = findViewById(R.id.container);
    recyclerViewInput = findViewById(R.id.recycler_view_input);
    emojiList = findViewById(R.id.emojiList);
    emojiListLayout = findViewById(R.id.emojiListLayout);
    emojiOperate = findViewById(R.id.emojiOperate);
    emojiSend = findViewById(R.id.emojiSend);
    emojiDelete = findViewById(R.id.emojiDelete);
    tabIndicator = findViewById(R.id.emojiTabIndicator);

    recyclerViewInput.setNestedScrollingEnabled(true);
    imageViewRecord = findViewById(R.id.image_view_record2input);
    imageViewEmoji = findViewById(R.id.image_view_emoji2input);
    imageViewTool = findViewById(R.id.image_view_tool2input);

    quickMenuRecycler = findViewById(R.id.rvQuickMenu);

    // 在线服务逻辑
    serviceLayout = findViewById(R.id.serviceLayout);
    serviceUsefulExpList = findViewById(R.id.serviceUsefulExpList);
    serviceUsefulExpAdd = findViewById(R.id.serviceUsefulExpAdd);
    serviceUsefulExpEdit = findViewById(R.id.serviceUsefulExpEdit);
    serviceUsefulExp = findViewById(R.id.serviceUsefulExp);
    serviceLayout2 = findViewById(R.id.serviceLayout2);
    serviceLayout3 = findViewById(R.id.serviceLayout3);
    serviceAccept = findViewById(R.id.serviceAccept);
    serviceIgnore = findViewById(R.id.serviceIgnore);
    serviceStop = findViewById(R.id.serviceStop);

    yyLayout = findViewById(R.id.yyLayout);
    yyContent = findViewById(R.id.yyContent);
    yyDel = findViewById(R.id.yyDel);
    editText = findViewById(R.id.edit_text);
    tvDestructionTime = findViewById(R.id.tvDestructionTime);
    editTextLayout = findViewById(R.id.editTextLayout);
    textViewSend = findViewById(R.id.text_view_send);
    textViewRecord = findViewById(R.id.text_view_record);
    indicator = findViewById(R.id.indicator);
    contentBg = findViewById(R.id.content_bg);
    textViewBottomSend = findViewById(R.id.text_view_bottom_send);
    viewBg = findViewById(R.id.view_bg);
    bg1 = findViewById(R.id.bg_1);
    bg2 = findViewById(R.id.bg_2);

    textViewBottomSend.setOnClickListener(this);
    imageViewRecord.setOnClickListener(this);
    imageViewEmoji.setOnClickListener(this);
    imageViewTool.setOnClickListener(this);
    textViewSend.setOnClickListener(this);
    editText.setOnClickListener(this);
    editText.addTextChangedListener(this);
    voiceRecorder.setListener(this);

    findViewById(R.id.fz_class).setOnClickListener(this);
    findViewById(R.id.online_service).setOnClickListener(this);
    serviceAccept.setOnClickListener(this);
    serviceIgnore.setOnClickListener(this);
    serviceStop.setOnClickListener(this);
    serviceUsefulExpAdd.setOnClickListener(this);
    serviceUsefulExpEdit.setOnClickListener(this);
    emojiSend.setOnClickListener(this);
    emojiDelete.setOnClickListener(this);
    yyDel.setOnClickListener(this);
    tvDestructionTime.setOnClickListener(this);

    // 下拉快捷菜单
    quickMenuAdapter = new QuickMenuAdapter();
    // The lambda calls chatViewListener without a check, so a quick menu click before
    // setChatViewListener throws.
    quickMenuRecycler.setAdapter(quickMenuAdapter);
    quickMenuAdapter.setOnItemClickListener(
        (position, data) -> {
          chatViewListener.onQuickMenuClick(position, data);
        });

    // 输入面板菜单
    inputMenuAdapter = new InputMenuAdapter(getContext());
    recyclerViewInput.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    recyclerViewInput.setAdapter(inputMenuAdapter);
    inputMenuAdapter.setOnItemClickListener(
        (index, item) -> {
          // Type 0 inserts the item's text at the cursor, or simulates backspace for the "[删除]"
          // item. Type 1 goes to onToolSelected and type 2 to onToolUse. Other types are ignored.
          switch (item.getEmojiType()) {
              // 文字
            case 0:
              String itemText = item.context;
              if ("[删除]".equals(itemText)) {
                // A key-down/key-up pair lets EditText delete as a hardware backspace would. That
                // change also passes through onTextChanged, so a mention is removed as a whole.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                break;
              }

              Editable editable = editText.getEditableText();
              int start = editText.getSelectionStart();
              // Insertion follows the cursor. Example: with text "abc" and the cursor at 1, X
              // gives "aXbc". A cursor at 3 (the length) or below 0 appends, giving "abcX".
              if (editable == null) {
                editText.setText(itemText);
              } else if (start < 0 || start >= editable.length()) {
                editable.append(itemText);
              } else {
                editable.insert(start, itemText);
              }
              break;
            case 1:
              chatViewListener.onToolSelected(item);
              break;
            case 2:
              chatViewListener.onToolUse(item);
              break;
          }
        });
    // Snaps one page per fling, so when scrolling stops the first completely visible item is the
    // page index used below.
    new PagerSnapHelper().attachToRecyclerView(recyclerViewInput);
    recyclerViewInput.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is the RecyclerView idle state. The page is recorded only once scrolling settles,
            // and it goes to toolPage or emojiPage depending on the current mode.
            if (newState == 0) {
              LinearLayoutManager layoutManager =
                  (LinearLayoutManager) recyclerViewInput.getLayoutManager();
              int position = layoutManager.findFirstCompletelyVisibleItemPosition();
              if (position >= 0) {
                if (mode == MODE_TOOL) {
                  toolPage = position;
                  if (toolPageRanges.size() > 0) {
                    // Indexed by the settled position, which assumes toolPageRanges has one entry
                    // per page shown, as refreshTools builds it.
                    int[] range = toolPageRanges.get(toolPage);
                    indicator.setTabs(range[1], range[0]);
                  }
                } else {
                  emojiPage = position;
                  if (emojiPageRanges.size() > 0) {
                    int[] range = emojiPageRanges.get(emojiPage);
                    indicator.setTabs(range[1], range[0]);
                  }
                }
              }
            }
          }

          @Override
          public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Passes the horizontal delta and this view's width so the indicator can track the
            // swipe between dots.
            indicator.setScrollOffset(dx, ChatView.this.getWidth());
            super.onScrolled(recyclerView, dx, dy);
          }
        });
    emojiAdapter = new EmojiAdapter2(getContext());
    emojiAdapter.setOnItemClickListener(
        new EmojiAdapter2.OnItemClickListener() {
          @Override
          public void onItemClick(int index, ToolItem item) {
            // Emoji type 3 is inserted as text with the same cursor rule as the input menu. Every
            // other type goes to onToolSelected.
            if (item.getEmojiType() == 3) {
              String itemText = item.context;
              Editable editable = editText.getEditableText();
              int start = editText.getSelectionStart();
              if (editable == null) {
                editText.setText(itemText);
              } else if (start < 0 || start >= editable.length()) {
                editable.append(itemText);
              } else {
                editable.insert(start, itemText);
              }
            } else {
              chatViewListener.onToolSelected(item);
            }
          }
        });
    // 8 columns, matching what showEmojiPage uses for tab 0.
    emojiList.setLayoutManager(new GridLayoutManager(getContext(), 8));
    emojiList.setAdapter(emojiAdapter);

    // Uses the stored height so the first panel opened matches the keyboard before any keyboard is
    // measured this session. With 0, contentBg keeps its layout height.
    keyboardHeight = MMKV.defaultMMKV().decodeInt(KEYBOARD_HEIGHT_KEY, 0);

    if (keyboardHeight != 0) {
      ViewGroup.LayoutParams cbLayoutParams = contentBg.getLayoutParams();
      cbLayoutParams.height = keyboardHeight;
      contentBg.setLayoutParams(cbLayoutParams);
    }

    // 录音的初始化
    textViewRecord.setOnTouchListener((view, motionEvent) -> onVoiceTouch(view, motionEvent));

    setFlag(MODE_INPUT);
  }

  /** 隐藏软盘 */
  private void hideSoftInput() {
    // Uses the edit text's application window token, so it also works when another view in the
    // window holds focus.
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
  }

  /**
   * The indicator gets one dot per page and toolPage as the selected dot. The scroll listener
   * later updates it from toolPageRanges.
   */
  private void showToolPages(List<EmojiPage> pages) {
    inputMenuAdapter.setData(pages);

    indicator
        .setLineWidth(DensityUtil.INSTANCE.dpToPx(7.0F))
        .setLineHeight(9)
        .setLineMargin(DensityUtil.INSTANCE.dpToPx(7.0F))
        .setTabs(pages.size(), toolPage);
  }

  /**
   * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the mention, so only the
   * inserted name is covered.
   */
  private void applyAtSpan(Spannable editable, SpanRange spanRange, String userId) {
    AtSpan atSpan = new AtSpan(spanRange.text, userId);
    editable.setSpan(atSpan, spanRange.start, spanRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /** 如果有录音权限才能使用录音 */
  @TargetApi(Build.VERSION_CODES.M)
  private boolean checkRecordPermission() {
    // setPermissionRequester is a precondition. Without it, the first press on the record button
    // throws here.
    if (permissionRequester == null) {
      throw new RuntimeException(
          " permissionRequester is null , "
              + "you should call {@link ChatView#setPermissionRequester()}");
    }
    if (ContextCompat.checkSelfPermission(getContext(), recordPermission)
        == PackageManager.PERMISSION_GRANTED) {
      return true;
    }

    // When the permission is missing, an explanation dialog is shown, and its confirm button
    // starts the request. The method returns false either way, so the current press does not
    // record and the user must press again once the permission is granted.
    DialogUtil.INSTANCE.showDialog(
        getContext(),
        -1,
        "提示",
        "录音权限：该功能需要获取您录音机权限，用于更方便的使用语音消息功能",
        "确认",
        (dialog, which) ->
            permissionRequester
                .permissions(new String[] {recordPermission})
                .onResult(
                    (permissions, deniedPermissions, requestCode) -> {
                      // The toast is shown only when a permission was denied, so a granted
                      // request stays silent.
                      if (deniedPermissions != null && deniedPermissions.length > 0) {
                        ToastUtil.showToast("请在[设置]中开启[录音]权限");
                      }
                    })
                .request(),
        "取消",
        (dialog, which) -> dialog.dismiss());
    return false;
  }

  public Disposable disposable;

  /** 延迟显示底部面板 */
  private void scheduleShowViews() {
    // The first tick comes 100 ms later and shows the panel views, and the handler then disposes
    // the subscription, so it acts once. The subscriber requests a single item. The recycler and
    // indicator stay hidden in emoji mode, where only contentBg and the emoji grid are wanted.
    disposable =
        Flowable.interval(100, 10, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                aLong -> {
                  if (recyclerViewInput != null && mode != MODE_EMOJI) {
                    recyclerViewInput.setVisibility(VISIBLE);
                  }
                  if (indicator != null && mode != MODE_EMOJI) {
                    indicator.setVisibility(VISIBLE);
                  }
                  if (contentBg != null) {
                    contentBg.setVisibility(VISIBLE);
                  }
                  if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                  }
                },
                throwable -> {},
                () -> {},
                subscription -> {
                  subscription.request(1);
                });
  }

  /**
   * Each branch sets every shared view, so the result does not depend on the previous mode.
   * Afterwards the destruction-time label follows the edit row's visibility, and onModeChanged
   * fires only when a listener is set.
   */
  private void setFlag(int flag) {
    Log.e("showUseExp", "flag=" + flag);
    mode = flag;
    switch (flag) {
      case MODE_VOICE:
        // 录音模式
        yyLayout.setVisibility(GONE);
        serviceUsefulExp.setVisibility(GONE);
        serviceLayout.setVisibility(GONE);
        serviceLayout2.setVisibility(GONE);
        textViewBottomSend.setVisibility(GONE);
        viewBg.setVisibility(GONE);
        editTextLayout.setVisibility(GONE);
        textViewRecord.setVisibility(VISIBLE);
        imageViewTool.setVisibility(VISIBLE);
        recyclerViewInput.setVisibility(GONE);
        emojiListLayout.setVisibility(GONE);
        imageViewEmoji.setImageResource(R.drawable.im_emoji_icon);
        imageViewEmoji.setVisibility(VISIBLE);
        contentBg.setVisibility(GONE);
        indicator.setVisibility(GONE);
        textViewSend.setVisibility(GONE);

        // In voice mode a visible keyboard is hidden. Otherwise the window goes back to resize
        // mode, since no panel replaces the keyboard here.
        if (keyboardShown) {
          hideSoftInput();
        } else {
          setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        imageViewRecord.setImageResource(R.drawable.im_voice_char_type);
        break;
      case MODE_TOOL:
        // 工具面板
        yyLayout.setVisibility(GONE);
        serviceUsefulExp.setVisibility(GONE);
        serviceLayout.setVisibility(GONE);
        serviceLayout2.setVisibility(GONE);
        textViewBottomSend.setVisibility(GONE);
        viewBg.setVisibility(GONE);
        editTextLayout.setVisibility(VISIBLE);
        textViewRecord.setVisibility(GONE);
        imageViewTool.setVisibility(VISIBLE);
        scheduleShowViews();
        recyclerViewInput.setVisibility(VISIBLE);
        emojiListLayout.setVisibility(GONE);
        imageViewEmoji.setImageResource(R.drawable.im_emoji_icon);
        imageViewEmoji.setVisibility(VISIBLE);
        contentBg.setVisibility(VISIBLE);

        // The panel modes use ADJUST_NOTHING in both branches, so the window does not resize as
        // the keyboard goes away and the keyboard-height contentBg fills its place.
        if (keyboardShown) {
          setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
          hideSoftInput();
        } else {
          setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        textViewSend.setVisibility(GONE);
        break;
      case MODE_INPUT:
      // The yy row is shown only when yyContent holds non-blank text, so setYyContent followed by
      // this branch reveals it.
      case MODE_YY_INPUT:
        Log.e("showUseExp", "input start");
        // 键盘输入
        yyLayout.setVisibility((yyContent.getText().toString().trim()).isEmpty() ? GONE : VISIBLE);
        serviceUsefulExp.setVisibility(GONE);
        serviceLayout.setVisibility(GONE);
        serviceLayout2.setVisibility(GONE);
        setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        textViewBottomSend.setVisibility(GONE);
        viewBg.setVisibility(GONE);
        editTextLayout.setVisibility(VISIBLE);
        textViewRecord.setVisibility(GONE);
        recyclerViewInput.setVisibility(GONE);
        emojiListLayout.setVisibility(GONE);
        imageViewEmoji.setImageResource(R.drawable.im_emoji_icon);
        imageViewEmoji.setVisibility(VISIBLE);
        indicator.setVisibility(GONE);
        contentBg.setVisibility(GONE);

        // 是否有内容
        if (!TextUtils.isEmpty(editText.getText().toString())) {
          textViewSend.setVisibility(VISIBLE);
          imageViewTool.setVisibility(GONE);
        } else {
          textViewSend.setVisibility(GONE);
          imageViewTool.setVisibility(VISIBLE);
        }
        Log.e("showUseExp", "showUseExp-->" + hasUsefulExp);
        Log.e("showUseExp", "input end");
        // The record button icon follows the same priority that onClick uses for its toggle:
        // yyMode first, then hasUsefulExp, then plain voice.
        if (yyMode) {
          imageViewRecord.setImageResource(R.drawable.im_voice_char_type);
        } else if (hasUsefulExp) {
          imageViewRecord.setImageResource(R.drawable.ic_useful_exp);
        } else {
          imageViewRecord.setImageResource(R.drawable.im_voice_icon);
        }
        // The service bar is restored from the last keyboardState only while the keyboard is down,
        // since the layout listener hides it when the keyboard opens.
        if (!keyboardShown && hasUsefulExp) {
          setServiceState(keyboardState);
        }
        break;
      case MODE_YY:
        // yy模式
        yyLayout.setVisibility(GONE);
        serviceUsefulExp.setVisibility(GONE);
        serviceLayout.setVisibility(VISIBLE);
        textViewBottomSend.setVisibility(GONE);
        viewBg.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the edit row's space in the layout. afterTextChanged
        // returns early in this mode, so the buttons stay hidden.
        editTextLayout.setVisibility(INVISIBLE);
        textViewRecord.setVisibility(GONE);
        imageViewTool.setVisibility(GONE);
        recyclerViewInput.setVisibility(GONE);
        emojiListLayout.setVisibility(GONE);
        imageViewEmoji.setImageResource(R.drawable.im_emoji_icon);
        imageViewEmoji.setVisibility(GONE);
        contentBg.setVisibility(GONE);
        indicator.setVisibility(GONE);
        textViewSend.setVisibility(GONE);
        imageViewRecord.setImageResource(R.drawable.im_voice_char_type);

        // 初始化服务
        if (hasUsefulExp) {
          setServiceState(keyboardState);
        }
        break;
      case MODE_EMOJI:
        yyLayout.setVisibility(GONE);
        serviceUsefulExp.setVisibility(GONE);
        serviceLayout.setVisibility(GONE);
        serviceLayout2.setVisibility(GONE);
        emojiListLayout.setVisibility(VISIBLE);
        // The emoji button shows the keyboard-type icon while the emoji panel is open, signalling
        // that the next tap returns to the keyboard.
        imageViewEmoji.setImageResource(R.drawable.im_voice_char_type);
        imageViewEmoji.setVisibility(VISIBLE);
        contentBg.setVisibility(VISIBLE);
        textViewBottomSend.setVisibility(GONE);
        viewBg.setVisibility(GONE);
        editTextLayout.setVisibility(VISIBLE);
        textViewRecord.setVisibility(GONE);
        // scheduleShowViews shows only contentBg in this mode. The emoji grid is made visible
        // directly above, and recyclerViewInput is kept GONE below.
        scheduleShowViews();
        if (TextUtils.isEmpty(editText.getText().toString())) {
          imageViewTool.setVisibility(VISIBLE);
          textViewSend.setVisibility(GONE);
        } else {
          imageViewTool.setVisibility(GONE);
          textViewSend.setVisibility(VISIBLE);
        }
        recyclerViewInput.setVisibility(GONE);

        if (keyboardShown) {
          setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
          hideSoftInput();
        } else {
          setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        imageViewRecord.setImageResource(R.drawable.im_voice_icon);
        break;
      case MODE_USEFUL_EXP:
        yyLayout.setVisibility(GONE);
        serviceUsefulExp.setVisibility(VISIBLE);
        // showUsefulExp calls chatViewListener.getUsefulExps without a check, so entering this
        // mode requires a listener.
        showUsefulExp();
        serviceLayout.setVisibility(GONE);
        serviceLayout2.setVisibility(GONE);
        textViewBottomSend.setVisibility(GONE);
        viewBg.setVisibility(GONE);
        editTextLayout.setVisibility(VISIBLE);
        textViewRecord.setVisibility(GONE);
        recyclerViewInput.setVisibility(GONE);
        emojiListLayout.setVisibility(GONE);
        imageViewEmoji.setImageResource(R.drawable.im_emoji_icon);
        imageViewEmoji.setVisibility(VISIBLE);
        indicator.setVisibility(GONE);
        contentBg.setVisibility(GONE);
        // 是否有内容
        if (!TextUtils.isEmpty(editText.getText().toString())) {
          textViewSend.setVisibility(VISIBLE);
          imageViewTool.setVisibility(GONE);
        } else {
          textViewSend.setVisibility(GONE);
          imageViewTool.setVisibility(VISIBLE);
        }
        if (keyboardShown) {
          hideSoftInput();
        } else {
          setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        imageViewRecord.setImageResource(R.drawable.im_voice_char_type);
        break;
    }
    // The same rule as showDestructionTime: shown only when the edit row is visible and
    // destructionTime is not 0.
    tvDestructionTime.setVisibility(editTextLayout.getVisibility() != VISIBLE || destructionTime == 0 ? GONE : VISIBLE);
    if (chatViewListener != null) {
      chatViewListener.onModeChanged(flag);
    }
  }

  private void setSoftMode(int softInputMode) {
    try {
      // The context must be an Activity. Any other context makes the cast throw, the exception is
      // printed, and the soft-input mode stays as it was. A destroyed or finishing Activity is
      // also left alone.
      Activity activity = (Activity) getContext();
      if (activity == null
          || activity.isDestroyed()
          || activity.isFinishing()
          || activity.getWindow() == null) {
        return;
      }
      activity.getWindow().setSoftInputMode(softInputMode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** 语音录制回调 */
  @Override
  public void onRecordUpdate(String file, long duration, int amplitude, int state) {
    // The state codes come from VoiceRecorder. 10 forwards progress. 20 reports a finish with
    // success false. 30 and 40 report success true. Codes 20, 30 and 40 reset speakState to 0.
    switch (state) {
      case 10:
        // 录音进度
        if (chatViewListener != null) {
          chatViewListener.onRecordProgress(duration, amplitude);
        }
        break;
      case 20:
        if (chatViewListener != null) {
          chatViewListener.onRecordFinish(false, file, duration);
        }
        speakState = 0;
        break;
      case 30:
        speakState = 0;
        // A duration under 1 only adds a toast. The finish is still reported as successful with
        // the same path and duration.
        if (duration < 1) {
          ToastUtil.showToast("录制时间太短");
        }
        if (chatViewListener != null) {
          chatViewListener.onRecordFinish(true, file, duration);
        }
        break;
      case 40:
        if (chatViewListener != null) {
          chatViewListener.onRecordFinish(true, file, duration);
        }
        speakState = 0;
        break;
    }
  }

  /**
   * Each call rebuilds every tab, so adding many groups one by one repeats the work.
   */
  public void addEmojiGroup(EmojiGroup emojiGroup) {
    emojiGroups.add(emojiGroup);
    refreshEmojiTabs();
  }

  private class KeyboardTabListener implements TabLayout.OnTabSelectedListener {

    public KeyboardTabListener() {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
      // Every tab has a custom view, because refreshEmojiTabs sets one for each tab. The selected
      // tab is highlighted, tabIndex follows it, and the grid reloads with that group.
      tab.getCustomView().setBackgroundResource(R.drawable.bg_dialog_whit);
      tabIndex = tabIndicator.getSelectedTabPosition();
      showEmojiPage(emojiPages);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
      tab.getCustomView().setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
  }

  public PermissionRequester permissionRequester;
  public RecyclerView recyclerViewInput;

  /**
   * Nothing happens for an empty userId. The text inserted is manager, userName and a space, or
   * userName and a space when manager is empty.
   */
  public void insertAtUser(String manager, String userName, String userId) {
    if (TextUtils.isEmpty(userId)) {
      return;
    }
    StringBuilder stringBuilder = new StringBuilder();
    if (!TextUtils.isEmpty(manager)) {
      stringBuilder.append(manager);
      stringBuilder.append(userName);
      stringBuilder.append(" ");
    } else {
      stringBuilder.append(userName);
      stringBuilder.append(" ");
    }
    // Inserting at the cursor leaves the cursor after the new text, and the span bounds below are
    // computed back from that position.
    editText.getText().insert(editText.getSelectionStart(), stringBuilder.toString());
    SpannableString spannableString = new SpannableString(getText());
    try {
      // With no manager prefix, the span reaches one more character back to cover the "@" already
      // typed. Example: "hi @" with the cursor at 4, then insertAtUser with no manager and name
      // "Ann", gives "hi @Ann ". The end is 8 and the start is 8-4-1 = 3, so the span covers "@Ann
      // ".
      int start =
          editText.getSelectionEnd()
              - stringBuilder.toString().length()
              - (TextUtils.isEmpty(manager) ? 1 : 0);
      int end = editText.getSelectionEnd();
      applyAtSpan(spannableString, new SpanRange(start, end, stringBuilder.toString()), userId);
      // Replacing the text with the spanned copy puts the new AtSpan in the EditText. The cursor
      // is then moved back to the end of the mention and the keyboard is shown.
      editText.setText(spannableString);
      editText.setSelection(end);
      editText.requestFocus();
      showSoftInput(editText);
    } catch (Exception e) {

    }
  }

  public TabLayout tabIndicator;

  public void refreshEmojiTabs() {
    int pages = emojiGroups.size();
    // Tabs are built only when there are two or more groups. Each call rebuilds the tabs and the
    // listener from the current group set.
    tabIndicator.clearOnTabSelectedListeners();
    tabIndicator.removeAllTabs();
    if (pages > 1) {
      for (int i = 0; i < pages; i++) {
        TabLayout.Tab tab = tabIndicator.newTab();
        ImageView ibImage = new ImageView(getContext());
        ibImage.setLayoutParams(
            new FrameLayout.LayoutParams(
                DisplayUtil.dpToPx(32.0F), DisplayUtil.dpToPx(32.0F)));
        ibImage.setPadding(8,8,8,8);
        ibImage.setImageResource(emojiGroups.get(i).iconRes);

        // The first tab is highlighted by hand. addTab selects it before the listener is attached,
        // so onTabSelected never runs for it.
        if (i == 0) {
          ibImage.setBackgroundResource(R.drawable.bg_dialog_whit);
        }

        tab.setCustomView(ibImage);

        tabIndicator.addTab(tab);
      }

      tabIndicator.addOnTabSelectedListener(new KeyboardTabListener());
      tabIndicator.setVisibility(VISIBLE);
    } else {
      tabIndicator.setVisibility(GONE);
    }
  }

  public void addTool(ToolItem item) {
    tools.add(item);
    refreshTools();
  }

  /** 工具分页 */
  public void refreshTools() {
    // The page size is 2 rows by 4 columns, or 2 by 12 when the first tool has emoji type 0. tools
    // must hold at least one item, since an empty list makes tools.get(0) throw.
    boolean faceTypeTools = tools.get(0).getEmojiType() == 0;
    int pageHeight = 2;
    int pageWidth = faceTypeTools ? 12 : 4;
    int toolSize = tools.size();
    // Ceiling division. Example: 10 tools of a non-zero type, 8 per page, give 1 plus 1 for the
    // remainder of 2, so 2 pages. The ranges are {0,2} and {1,2}; page 0 holds items 0–7 and page
    // 1 holds items 8–9.
    int toolPageCount = toolSize / (pageHeight * pageWidth);
    if (toolSize % (pageHeight * pageWidth) > 0) {
      toolPageCount++;
    }

    toolPages.clear();
    toolPageRanges.clear();

    // A placeholder only: at i = 0 the loop always replaces it with a fresh page and its range
    // entry.
    EmojiPage page = new EmojiPage(2);
    int pageIndex = 0;
    for (int i = 0; i < toolSize; i++) {
      if (i % (pageHeight * pageWidth) == 0) {
        page = new EmojiPage(2);
        page.emojis = new ArrayList<>();
        toolPages.add(page);
        toolPageRanges.add(new int[] {pageIndex++, toolPageCount});
      }
      ToolItem item = tools.get(i);
      page.emojis.add(item);
    }
  }

  /**
   * With no groups, the grid is left as it was. Otherwise the group at tabIndex is loaded, and the
   * layout and the send/delete row follow the tabIndex rule.
   */
  private void showEmojiPage(List<EmojiPage> page) {
    if (emojiGroups.isEmpty()) {
    } else if (tabIndex == 0) {
      emojiList.setLayoutManager(new GridLayoutManager(getContext(), 8));
      emojiAdapter.setData(emojiGroups.get(0).emojiList);
      emojiOperate.setVisibility(VISIBLE);
    } else {
      emojiList.setLayoutManager(new GridLayoutManager(getContext(), 4));
      emojiAdapter.setData(emojiGroups.get(tabIndex).emojiList);
      emojiOperate.setVisibility(GONE);
    }
  }

  /** 隐藏并清空yy内容 */
  public void hideYy() {
    yyLayout.setVisibility(GONE);
    yyContent.setText("");
  }

  /**
   * Posted 50 ms later on the edit text. The window token comes from the view passed in, not from
   * the edit text.
   */
  public void hideSoftInputDelayed(View view) {
    if (editText == null) {
      return;
    }
    editText.postDelayed(
        () -> {
          InputMethodManager imm =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          }
        },
        50);
  }

  /**
   * The last state given to setServiceState. setFlag and resetInputMode apply it again to restore
   * the service bar.
   */
  public int keyboardState = 0;

  public void resetInputMode() {
    // 面板打开时恢复输入模式
    if (mode == MODE_EMOJI || mode == MODE_TOOL || mode == MODE_USEFUL_EXP) {
      // The panel modes fall back to text input. Other modes keep their mode and only get the
      // service bar back when hasUsefulExp is set. The keyboard is hidden in every case.
      setFlag(MODE_INPUT);
    } else if (hasUsefulExp) {
      setServiceState(keyboardState);
    }

    hideSoftInputDelayed(editText);
  }

  /**
   * yyMode takes priority and enters MODE_YY. hasUsefulExp alone re-runs MODE_INPUT so the record
   * icon and service bar reflect it. With neither flag, the mode is unchanged.
   */
  public void initConfig(boolean yyMode, boolean hasUsefulExp) {
    this.yyMode = yyMode;
    this.hasUsefulExp = hasUsefulExp;
    Log.e("showUseExp", "initConfig");
    if (yyMode) {
      setFlag(MODE_YY);
    } else if (hasUsefulExp) {
      setFlag(MODE_INPUT);
    }
  }

  /** 下拉快捷菜单 */
  public void setQuickMenu(List<ExtraItem> actions) {
    // Lays the actions out in a single row, one column per action. It needs at least one action,
    // since GridLayoutManager rejects a span count of zero.
    quickMenuRecycler.setLayoutManager(new GridLayoutManager(getContext(), actions.size()));
    quickMenuAdapter.setDatas(actions);
  }

  public void setQuickMenuWithLayout(
      List<ExtraItem> actions,
      RecyclerView.LayoutManager layoutManager,
      RecyclerView.ItemDecoration itemDecoration) {
    quickMenuRecycler.setLayoutManager(layoutManager);
    // Each call adds the decoration on top of any added before, so repeated calls stack
    // decorations.
    if (itemDecoration != null) {
      quickMenuRecycler.addItemDecoration(itemDecoration);
    }
    quickMenuAdapter.setDatas(actions);
  }

  /**
   * Returns true so the record button keeps receiving the move and up events of the gesture. It
   * returns false only when permission is missing, which stops the rest of that gesture from being
   * delivered.
   */
  @SuppressLint("ClickableViewAccessibility")
  public boolean onVoiceTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // A negative y means the finger is above the button's top edge. The host is told only on a
        // transition, so repeated moves on one side send nothing.
        if (event.getY() < 0) {
          if (speakState != SPEAK_CANCEL) {
            if (chatViewListener != null) {
              chatViewListener.onSpeakMode(SPEAK_CANCEL);
            }
            speakState = SPEAK_CANCEL;
          }
        } else if (speakState != SPEAK_NORMAL) {
          if (chatViewListener != null) {
            chatViewListener.onSpeakMode(SPEAK_NORMAL);
          }
          speakState = SPEAK_NORMAL;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        try {
          // 如果正在录制
          if (voiceRecorder.isRecording()) {
            // Any recording still running from a previous gesture is stopped before a new one
            // starts.
            voiceRecorder.stopRecording();
          }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkRecordPermission()) {
              return false;
            }
          }
          if (speakListener != null) {
            speakListener.onVoiceStart();
          }
          // The second argument to startRecording is 60. If starting throws, the press state is
          // cleared and the gesture is still consumed.
          voiceRecorder.startRecording(getContext(), 60);
          view.setPressed(true);
        } catch (Exception e) {
          view.setPressed(false);
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        view.setPressed(false);
        // Releasing above the top edge ends the recording with stopRecording, while releasing on
        // the button ends it with finishRecording. Both results arrive through onRecordUpdate.
        if (event.getY() < 0) {
          voiceRecorder.stopRecording();
        } else {
          voiceRecorder.finishRecording();
        }
        break;
      default:
        break;
    }
    return true;
  }

  public void setChatViewListener(ChatViewListener chatViewListener) {
    this.chatViewListener = chatViewListener;
  }

  /**
   * Stores the caller's list itself, so later addEmojiGroup calls append to that same list.
   */
  public void setEmojiGroups(final List<EmojiGroup> emojiGroups) {
    this.emojiGroups = emojiGroups;
    refreshEmojiTabs();
  }

  public void setPermissionRequester(PermissionRequester permissionRequester) {
    this.permissionRequester = permissionRequester;
  }

  /**
   * Without this, keyboardShown stays false and keyboardHeight comes only from MMKV. Each call
   * registers another listener on the given root.
   */
  public void setRootView(ViewGroup viewGroup) {
    viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
  }

  public void setText(String text) {
    editText.setText(text);
  }

  /**
   * The same non-empty requirement as refreshTools applies to the new list.
   */
  public void setTools(List<ToolItem> tools) {
    this.tools = tools;
    refreshTools();
  }

  /**
   * Switching to MODE_INPUT afterwards is what shows the yy row when the content is non-blank.
   */
  public void setYyContent(String content) {
    this.yyContent.setText(content);
    setFlag(MODE_INPUT);
  }

  /**
   * Visible only when the edit row is visible and the time is not 0, the same rule setFlag
   * applies.
   */
  public void showDestructionTime(String text, int destructionTime) {
    this.destructionTime = destructionTime;
    this.tvDestructionTime.setVisibility(editTextLayout.getVisibility() == VISIBLE && destructionTime != 0 ? VISIBLE : GONE);
    this.tvDestructionTime.setText(text);
  }

  /**
   * The state is stored first, so setFlag and resetInputMode can replay it. State 2 hides the
   * whole ChatView. States 0 and 3 show serviceLayout3 and hide the stop button, and only 0 sets a
   * hint. State 1 shows the stop button instead. Any other value hides the service bar.
   */
  public void setServiceState(int state) {
    keyboardState = state;
    switch (state) {
      case 0:
        setVisibility(VISIBLE);
        editText.setHint("当前未接线，发送的消息均为系统消息");
        serviceLayout2.setVisibility(VISIBLE);
        serviceLayout3.setVisibility(VISIBLE);
        serviceStop.setVisibility(GONE);
        break;
      case 1:
        setVisibility(VISIBLE);
        editText.setHint("");
        serviceLayout2.setVisibility(VISIBLE);
        serviceLayout3.setVisibility(GONE);
        serviceStop.setVisibility(VISIBLE);
        break;
      case 2:
        setVisibility(GONE);
        editText.setHint("");
        break;
      case 3:
        setVisibility(VISIBLE);
        editText.setHint("");
        serviceLayout2.setVisibility(VISIBLE);
        serviceLayout3.setVisibility(VISIBLE);
        serviceStop.setVisibility(GONE);
        break;
      default:
        setVisibility(VISIBLE);
        editText.setHint("");
        serviceLayout2.setVisibility(GONE);
        serviceLayout3.setVisibility(GONE);
        serviceStop.setVisibility(GONE);
        break;
    }
  }

  /**
   * The adapter and its click handler are built once, on first use. The phrase list is fetched
   * again from the host on every call.
   */
  public void showUsefulExp() {
    if (useExpAdapter == null) {
      this.useExpAdapter =
          new BaseQuickAdapter<UsefulExp, BaseViewHolder>(R.layout.item_service_useful_exp) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, UsefulExp item) {
              helper.setText(R.id.tvContent, item.getCommonPhrases());
            }
          };
      // Tapping a phrase replaces the whole input with it and puts the cursor at its end, which
      // triggers afterTextChanged to show the send button.
      this.useExpAdapter.setOnItemClickListener(
          (adapter, view, position) -> {
            UsefulExp message = (UsefulExp) useExpAdapter.getItem(position);
            editText.setText(message.getCommonPhrases());
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
          });
      serviceUsefulExpList.setLayoutManager(new LinearLayoutManager(getContext()));
      serviceUsefulExpList.setAdapter(useExpAdapter);
    }

    List<UsefulExp> data = chatViewListener.getUsefulExps();
    useExpAdapter.setList(data);
  }

  /**
   * text must be non-null, because its length sets the cursor.
   */
  public void setInputText(String text, boolean show) {
    editText.setText(text);
    editText.setSelection(text.length());
    if (show) {
      showSoftInput(editText);
    }
  }

  /**
   * Posted 50 ms later; the view passed in takes focus before the keyboard is requested for it.
   */
  public void showSoftInput(View view) {
    if (editText == null) {
      return;
    }
    editText.postDelayed(
        () -> {
          InputMethodManager imm =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
          }
        },
        50);
  }

  public void applyTheme() {
    container.setBackgroundColor(ColorUtil.getColor(R.color.im_color_F5F5F7));
    editText.setBackground(getResources().getDrawable(R.drawable.im_chat_view_edit_bg));
    editText.setTextColor(ColorUtil.getColor(R.color.im_color_D4D4D4));
    textViewSend.setTextColor(ColorUtil.getColor(R.color.color_FFFFFF));
    bg1.setBackgroundColor(ColorUtil.getColor(R.color.color_D4D4D4));
    bg2.setBackgroundColor(ColorUtil.getColor(R.color.color_D4D4D4));
    textViewSend.setBackground(getResources().getDrawable(R.drawable.im_chat_view_send_bg));
    textViewBottomSend.setTextColor(ColorUtil.getColor(R.color.color_222222));
    textViewBottomSend.setBackgroundColor(ColorUtil.getColor(R.color.color_FCE76C));
    textViewRecord.setBackground(recordBgNormal);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public void setAllATUser(ArrayList<String> all) {
    atIds = all;
  }

  // 获取被@用户的id
  public ArrayList<String> getATIds() {
    // Collects the user id of each mention whose current text still equals "@" plus the stored
    // name, or the name alone. A mention that has been edited is dropped.
    AtSpan[] aSpans = editText.getText().getSpans(0, editText.getText().length(), AtSpan.class);
    ArrayList<String> usersID = new ArrayList<>();
    for (AtSpan aSpan : aSpans) {
      String target =
          editText
              .getText()
              .toString()
              .substring(
                  editText.getText().getSpanStart(aSpan), editText.getText().getSpanEnd(aSpan));
      String name = aSpan.getName();
      if (target.equals("@" + name) || target.equals(name)) {
        usersID.add(aSpan.getUserId());
        // An id of "-1" ends the scan and returns the whole atIds list from setAllATUser, which
        // may be null if it was never set.
        if ("-1".equals(aSpan.getUserId())) {
          return atIds;
        }
      }
    }
    return usersID;
  }

  public int getKeyboardHeight() {
    return keyboardHeight;
  }

  @Nullable
  public Editable getText() {
    return editText.getText();
  }

  @Override
  public void onClick(View v) {
    try {
      int id = v.getId();
      // Each branch handles one view id, and any exception is caught at the end. A tap on the edit
      // text switches to input mode after 250 ms.
      if (id == R.id.edit_text) {
        // 延迟切换到输入模式
        getRootView().postDelayed(() -> {
          setFlag(MODE_INPUT);
          imageViewEmoji.setImageResource(R.drawable.im_emoji_icon);
        }, 250);
      } else if (id == R.id.text_view_send || id == R.id.text_view_bottom_send) {
        // Blank or whitespace-only text sends nothing. Otherwise the trimmed text goes to
        // onSendText and the input is cleared, which swaps the send button back through
        // afterTextChanged.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
          return;
        }
        if (chatViewListener != null) {
          chatViewListener.onSendText(text);
        }
        editText.setText("");

      } else if (id == R.id.image_view_emoji2input) {
        // Tapping the emoji button again returns to the keyboard. Otherwise the emoji panel opens
        // at the group chosen by tabIndex and scrolls to the last emojiPage.
        if (mode == MODE_EMOJI) {
          setFlag(MODE_INPUT);
          editText.requestFocus();
          showSoftInput(editText);
        } else {
          setFlag(MODE_EMOJI);
          showEmojiPage(emojiPages);
          recyclerViewInput.scrollToPosition(emojiPage);
        }
      } else if (id == R.id.image_view_tool2input) {
        if (mode == MODE_TOOL) {
          setFlag(MODE_INPUT);
        } else {
          setFlag(MODE_TOOL);
          showToolPages(toolPages);
          recyclerViewInput.scrollToPosition(toolPage);
        }
      } else if (id == R.id.image_view_record2input) {
        // The toggle order matches the icon choice in setFlag: the yy modes, then the
        // useful-phrase panel, then voice.
        if (yyMode) {
          if (mode == MODE_YY) {
            setFlag(MODE_YY_INPUT);
            editText.requestFocus();
          } else {
            setFlag(MODE_YY);
          }
        } else if (hasUsefulExp) {
          if (mode == MODE_USEFUL_EXP) {
            setFlag(MODE_INPUT);
            editText.requestFocus();
          } else {
            setFlag(MODE_USEFUL_EXP);
          }
        } else {
          // 录音功能
            if (mode == MODE_VOICE) {
                setFlag(MODE_INPUT);
                editText.requestFocus();
              } else {
                setFlag(MODE_VOICE);
              }
        }
      } else if (id == R.id.fz_class) {
        if (chatViewListener != null) {
          chatViewListener.onServiceStart();
        }
      } else if (id == R.id.online_service) {
        // The mode switch and focus happen only when a listener is set.
        if (chatViewListener != null) {
          chatViewListener.onOnlineServiceClick();
          setFlag(MODE_YY_INPUT);
          editText.requestFocus();
        }
      } else if (id == R.id.serviceAccept) {
        if (chatViewListener != null) {
          chatViewListener.onServiceAccept();
        }
      } else if (id == R.id.serviceIgnore) {
        if (chatViewListener != null) {
          chatViewListener.onServiceIgnore();
        }
      } else if (id == R.id.serviceStop) {
        if (chatViewListener != null) {
          chatViewListener.onServiceStop();
        }
      } else if (id == R.id.serviceUsefulExpAdd) {
        if (chatViewListener != null) {
          chatViewListener.onUsefulExpAdd();
        }
      } else if (id == R.id.serviceUsefulExpEdit) {
        if (chatViewListener != null) {
          chatViewListener.onUsefulExpEdit();
        }
      } else if (id == R.id.yyDel) {
        yyLayout.setVisibility(GONE);
        yyContent.setText("");
        if (chatViewListener != null) {
          chatViewListener.onYyClose();
        }
      } else if (id == R.id.tvDestructionTime) {
        if (chatViewListener != null) {
          chatViewListener.onDestructionTimeClick(destructionTime);
        }
      } else if (id == R.id.emojiSend) {
        // Routes the emoji panel's send button through the same send branch as the main send
        // button.
        textViewSend.performClick();
      } else if (id == R.id.emojiDelete) {
        int index = editText.getSelectionStart();
        if (!editText.getText().toString().equals("")) {
          // The one character (a panel emoji is one code point) before the cursor is deleted. A
          // cursor at the start throws, and the error is caught below.
          editText.getText().delete(Character.offsetByCodePoints(editText.getText(), index, -1), index);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
