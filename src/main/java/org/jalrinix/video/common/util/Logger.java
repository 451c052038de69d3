/*
 * Static logging facility that sends each message to logcat, can append it to a daily text file,
 * and can install a process-wide crash handler. init stores a LoggerOptions in the shared static
 * field, prunes or creates the log and crash folders, and sets the default uncaught-exception
 * handler; every logging method reads that field, so init must run first. Each public call passes
 * through a level-specific internal method that compares the level with logcatLevel and fileLevel.
 * logToLogcat and writeToFile then check the on/off switches. File lines are formatted by
 * buildText and appended on the options executor, one task per line.
 */
package org.jalrinix.video.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 简单日志工具
 * <ul>
 *   <li>支持不同级别日志输出</li>
 *   <li>支持输出至文件</li>
 *   <li>支持输出至 logcat</li>
 * </ul>
 */
public class Logger {

    /**
     * 日志输出级别 <pre>VERBOSE</pre>
     */
    public static final int LEVEL_VERBOSE = Log.VERBOSE;

    /**
     * 日志输出级别 <pre>DEBUG</pre>
     */
    public static final int LEVEL_DEBUG = Log.DEBUG;

    /**
     * 日志输出级别 <pre>INFO</pre>
     */
    public static final int LEVEL_INFO = Log.INFO;

    /**
     * 日志输出级别 <pre>WARN</pre>
     */
    public static final int LEVEL_WARN = Log.WARN;

    /**
     * 日志输出级别 <pre>ERROR</pre>
     */
    public static final int LEVEL_ERROR = Log.ERROR;

    /**
     * 输出日志至文件
     */
    public static final int TARGET_LOG_FILE = 1;

    /**
     * 输出崩溃日志至文件
     */
    public static final int TARGET_CRASH_FILE = 2;

    /**
     * 工具类，禁止实例化
     */
    private Logger() {
    }

    /**
     * Shared configuration read by every static method; it stays null until init, so any logging
     * call made before init throws NullPointerException when it dereferences this field.
     */
    private static LoggerOptions options;

    /**
     * 日志选项
     */
    public static class LoggerOptions {

        /**
         * 输出日志至 logcat 的级别: 不低于此级别时生效
         * <p>默认选项: {@link Logger#LEVEL_VERBOSE}
         */
        private final int logcatLevel;
        /**
         * 输出日志至文件的级别: 不低于此级别时生效
         * <p>默认选项: {@link Logger#LEVEL_ERROR}
         */
        private final int fileLevel;

        /**
         * 日志文件储存目录
         * <p>默认为: Context.getExternalFilesDir(null) 下的 app_log 目录</p>
         */
        private final String directory;
        /**
         * 最大日志文件数量，超过时将删除多余的日志文件
         * <p>默认: 10</p>
         */
        private final int maxFiles;

        /**
         * 时间格式<pre>new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault())</pre>
         */
        private final SimpleDateFormat timeFormat;
        /**
         * 时间格式<pre>new SimpleDateFormat("yyyyMMdd", Locale.getDefault())</pre>
         */
        private final SimpleDateFormat dateFormat;

        /**
         * 日志分隔符
         */
        private final String separator;
        /**
         * 异步写日志线程池
         */
        private final Executor executor;
        /**
         * 日志标签
         */
        private final String tag;
        /**
         * 上下文信息
         */
        final Context context;
        /**
         * 当程序异常退出时的事件处理器
         * <p>为空时使用默认处理器: 输出崩溃日志至文件、提示并退出程序
         */
        private final Thread.UncaughtExceptionHandler crashHandler;
        /**
         * 输出至 logcat 总开关
         */
        private final boolean logcatEnabled;
        /**
         * 输出至 文件 总开关
         */
        private final boolean fileEnabled;
        /**
         * 捕获异常总开关
         */
        private final boolean crashHandlerEnabled;

        /**
         * Copies every builder value into final fields, so builder setters called after build()
         * leave this instance unchanged; the executor and the two date formats are the same
         * objects the builder holds.
         */
        private LoggerOptions(Builder builder) {
            this.logcatLevel = builder.logcatLevel;
            this.fileLevel = builder.fileLevel;
            this.directory = builder.directory;
            this.maxFiles = builder.maxFiles;
            this.timeFormat = builder.timeFormat;
            this.dateFormat = builder.dateFormat;
            this.separator = builder.separator;
            this.executor = builder.executor;
            this.tag = builder.tag;
            this.crashHandler = builder.crashHandler;
            this.context = builder.context;
            this.logcatEnabled = builder.logcatEnabled;
            this.fileEnabled = builder.fileEnabled;
            this.crashHandlerEnabled = builder.crashHandlerEnabled;
        }

        /**
         * create a default {@link LoggerOptions} instance
         *
         * @param context context
         * @return a default {@link LoggerOptions} instance
         */
        public static LoggerOptions createDefault(Context context) {
            // Same as a Builder left at its defaults: logcat on at VERBOSE, file output off with
            // level ERROR, crash handler on, and at most 10 files kept per folder.
            return new Builder(context).build();
        }

        /**
         * {@link LoggerOptions} Builder
         */
        public static class Builder {
            /**
             * 上下文对象
             */
            private Context context;
            /**
             * 输出至 logcat 的日志级别: 不低于此级别时生效
             */
            private int logcatLevel;
            /**
             * 输出至 文件 的日志级别: 不低于此级别时生效
             */
            private int fileLevel;
            /**
             * 日志文件储存目录
             */
            private String directory;
            /**
             * 最大日志文件数量
             */
            private int maxFiles;
            /**
             * 时间格式
             */
            private SimpleDateFormat timeFormat;
            /**
             * 日期格式 用于格式化日志文件名称
             */
            private SimpleDateFormat dateFormat;
            /**
             * 分隔符
             * <p>格式:
             * <pre>i[separator]yy/MM/dd HH:mm:ss[separator]TAG[separator]MSG</pre>
             * <p>默认为一个空格
             */
            private String separator;
            /**
             * 异步线程池
             */
            private Executor executor;
            /**
             * 日志标签
             */
            private String tag;
            /**
             * 当程序异常退出时的事件处理器
             * <p>为空时使用默认处理器: 输出崩溃日志至文件、提示并退出程序
             */
            private Thread.UncaughtExceptionHandler crashHandler;

            /**
             * 输出至 logcat 总开关
             */
            private boolean logcatEnabled;
            /**
             * 输出至 文件 总开关
             */
            private boolean fileEnabled;
            /**
             * 捕获异常总开关
             */
            private boolean crashHandlerEnabled;

            /**
             * Sets a default for every option. If getExternalFilesDir returns null, the File
             * constructor treats the parent as absent, so app_log resolves against the process
             * working directory when getAbsolutePath is called.
             */
            public Builder(Context context) {
                this.context = context;
                this.logcatLevel = LEVEL_VERBOSE;
                this.fileLevel = LEVEL_ERROR;
                this.directory = new File(context.getExternalFilesDir(null), "app_log").getAbsolutePath();
                this.maxFiles = 10;
                this.timeFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
                this.dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                this.separator = " ";
                // A single worker thread runs write tasks one at a time in submission order, so
                // lines from different threads are appended whole and never interleave within a
                // file.
                this.executor = Executors.newSingleThreadExecutor();
                // The default tag is empty, so overloads without a tag log under an empty tag
                // unless setTag is used.
                this.tag = "";
                this.logcatEnabled = true;
                this.crashHandlerEnabled = true;
                // File output starts disabled, so even ERROR entries reach only logcat until
                // setFileEnabled(true) is called.
                this.fileEnabled = false;
            }

            /**
             * May be called more than once; every options object built from one Builder shares its
             * single executor and its formatter objects.
             */
            public LoggerOptions build() {
                return new LoggerOptions(this);
            }

            /**
             * 是否启用 logcat
             *
             * @param val 是否启用
             * @return {@link Builder}
             */
            public Builder setLogcatEnabled(boolean val) {
                this.logcatEnabled = val;
                return this;
            }

            /**
             * 是否启用 file
             *
             * @param val 是否启用
             * @return {@link Builder}
             */
            @SuppressWarnings("SameParameterValue")
            public Builder setFileEnabled(boolean val) {
                this.fileEnabled = val;
                return this;
            }

            /**
             * 是否启用 捕获异常 功能
             *
             * @param val 是否启用
             * @return {@link Builder}
             */
            @SuppressWarnings("SameParameterValue")
            public Builder setCrashHandlerEnabled(boolean val) {
                this.crashHandlerEnabled = val;
                return this;
            }

            /**
             * 设置 logcat 输出级别
             *
             * @param val 日志输出级别
             * @return {@link Builder}
             */
            public Builder setLogcatLevel(int val) {
                this.logcatLevel = val;
                return this;
            }

            /**
             * 设置 文件 输出级别
             *
             * @param val 日志输出级别
             * @return {@link Builder}
             */
            public Builder setFileLevel(int val) {
                this.fileLevel = val;
                return this;
            }

            /**
             * 设置最大保存文件个数
             *
             * @param val 最大保存文件个数
             * @return {@link Builder}
             */
            @SuppressWarnings("unused")
            public Builder setMaxFiles(int val) {
                this.maxFiles = val;
                return this;
            }

            /**
             * 设置日志保存路径
             *
             * @param val 日志保存路径
             * @return {@link Builder}
             */
            @SuppressWarnings("unused")
            public Builder setDirectory(String val) {
                this.directory = val;
                return this;
            }

            /**
             * 设置日志标签，默认标签
             *
             * @param val 日志标签
             * @return {@link Builder}
             */
            public Builder setTag(String val) {
                this.tag = val;
                return this;
            }
        }
    }

    /**
     * 初始化日志操作
     * <p>如果日志目录不存在，创建</p>
     * <p>如果日志目录中文件数不少于 maxFiles 个，删除多余的日志文件</p>
     *
     * @param options 日志选项
     */
    public static void init(LoggerOptions options) {
        // Pruning happens only here, so files can pile up past maxFiles until the next init; a
        // second call replaces the shared options for every later logging call.
        if (options == null) throw new NullPointerException("options can not be null");

        Logger.options = options;

        // Log files live in a log subfolder of options.directory; a missing folder is created
        // instead of pruned.
        File logFolder = new File(options.directory, "log");
        if (logFolder.exists()) {
            File[] logFiles = logFolder.listFiles();
            // Deletes the first (count - maxFiles) entries in name order, oldest first. For example, 13
            // files with maxFiles 10 removes 3, while exactly 10 passes the check and removes
            // none. If listFiles returns null, nothing is pruned.
            if (logFiles != null && logFiles.length >= options.maxFiles) {
                Arrays.sort(logFiles);
                for (int i = 0; i < logFiles.length - options.maxFiles; i++) {
                    logFiles[i].delete();
                }
            }
        } else {
            // The mkdirs result is not checked; if creation fails, createNewFile throws inside
            // each later write task and that entry is dropped.
            logFolder.mkdirs();
        }

        // Crash reports get their own crash subfolder, pruned by the same name-order rule and
        // maxFiles limit as the log folder.
        File crashFolder = new File(options.directory, "crash");
        if (crashFolder.exists()) {
            File[] crashFiles = crashFolder.listFiles();
            if (crashFiles != null && crashFiles.length >= options.maxFiles) {
                Arrays.sort(crashFiles);
                for (int i = 0; i < crashFiles.length - options.maxFiles; i++) {
                    crashFiles[i].delete();
                }
            }
        } else {
            crashFolder.mkdirs();
        }

        // A crashHandler set in the options takes precedence; the built-in handler is created only
        // when none is set.
        Thread.UncaughtExceptionHandler handler;
        if (options.crashHandler == null) {
            handler = new Thread.UncaughtExceptionHandler() {
                // Captures the options current at install time, so the toast's context stays the
                // same if init later replaces the static field.
                final LoggerOptions options = Logger.options;

                @Override
                public void uncaughtException(Thread t, final Throwable e) {
                    // The crash report, with device details and stack trace, is queued first, so
                    // it sits behind any log lines already waiting on the single executor.
                    enqueueWrite(TARGET_CRASH_FILE, buildCrashReport(e));

                    // Calls logToLogcat directly instead of error(), so only logcatEnabled is
                    // checked and the logcatLevel threshold is skipped.
                    logToLogcat(LEVEL_ERROR, "uncaughtException", "crash", e);
                    // A Toast needs a thread with a Looper, and the crashing thread may lack one,
                    // so a fresh thread prepares a Looper, shows the toast, then blocks in
                    // Looper.loop.
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            Toast.makeText(
                                    options.context,
                                    "sorry,程序出错啦:）" + URLDecoder.decode("%F0%9F%98%84%F0%9F%98%84"),
                                    Toast.LENGTH_LONG
                            )
                                    .show();
                            Looper.loop();
                        }
                    }.start();
                    // Pauses the crashing thread for 1500 ms, giving the toast thread and the
                    // queued crash write time to run before the process exits.
                    SystemClock.sleep(1500);
                    // System.exit normally does not return; if it does, the killProcess call after
                    // it ends the process by its own pid.
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            };
        } else {
            handler = options.crashHandler;
        }

        // The handler is built either way but installed only when crashHandlerEnabled is true;
        // otherwise the existing default handler stays in place.
        if (options.crashHandlerEnabled) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * 获取当天的日志文件
     */
    private static File createLogFile() {
        // Called only from tasks on the options executor, so dateFormat is used by one thread and
        // needs no lock. The name is the current day's dateFormat output plus .txt, so all entries
        // of one day append to the same file.
        return new File(new File(options.directory, "log"), options.dateFormat.format(new Date()) + ".txt");
    }

    /**
     * 获取当天的崩溃日志文件
     */
    private static File createCrashFile() {
        // Same daily naming under the crash subfolder, so several crashes on one day append to one
        // file.
        return new File(new File(options.directory, "crash"), options.dateFormat.format(new Date()) + ".txt");
    }

    private static void writeToFile(int options, String tag, String msg, Throwable e) {
        if (Logger.options.fileEnabled && LEVEL_VERBOSE >= options) {
            enqueueWrite(TARGET_LOG_FILE, formatEntry("V", tag, msg, e));
        } else if (Logger.options.fileEnabled && LEVEL_DEBUG >= options) {
            enqueueWrite(TARGET_LOG_FILE, formatEntry("D", tag, msg, e));
        } else if (Logger.options.fileEnabled && LEVEL_INFO >= options) {
            enqueueWrite(TARGET_LOG_FILE, formatEntry("I", tag, msg, e));
        } else if (Logger.options.fileEnabled && LEVEL_WARN >= options) {
            enqueueWrite(TARGET_LOG_FILE, formatEntry("W", tag, msg, e));
        } else if (Logger.options.fileEnabled && LEVEL_ERROR >= options) {
            enqueueWrite(TARGET_LOG_FILE, formatEntry("E", tag, msg, e));
        }
    }

    private static void enqueueWrite(final int options, final String logMsg) {
        // Each entry becomes one task on the executor, so the caller returns without waiting for
        // disk I/O; with the default single-thread executor, entries land in call order.
        Logger.options.executor.execute(new Runnable() {
            final int level = options;
            final String message = logMsg;

            @Override
            public void run() {
                try {
                    File logFile = null;
                    // Both paths are rebuilt for every entry from the current date, so writing
                    // moves to a new file as soon as the day changes.
                    if (level == TARGET_LOG_FILE) {
                        logFile = createLogFile();
                    } else if (level == TARGET_CRASH_FILE) {
                        logFile = createCrashFile();
                    }

                    if (!logFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        logFile.createNewFile();
                    }
                    // Opens in append mode so each entry goes after the existing content; newLine
                    // then adds the platform line separator after the message.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
                    try {
                        writer.write(message);
                        writer.newLine();
                    } finally {
                        // Closing in finally releases the file handle even when the write throws;
                        // the catch below then ignores that exception, so a failed write only
                        // loses its own entry.
                        writer.close();
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * 获取设备信息及异常堆栈
     *
     * @param e  异常
     * @return 崩溃日志内容
     */
    private static String buildCrashReport(Throwable e) {
        // Crash reports carry no level, tag or message; they use buildText's device-info layout
        // instead of the one-line entry layout.
        return buildText(null, null, null, true, e);
    }

    /**
     * Builds one file entry; lvl is the single letter chosen in writeToFile.
     */
    private static String formatEntry(String lvl, String tag, String msg, Throwable e) {
        return buildText(lvl, tag, msg, false, e);
    }

    private static String formatTime() {
        // SimpleDateFormat is not thread-safe and logging may be called from any thread, so every
        // use of timeFormat goes through this lock on the formatter itself.
        synchronized (options.timeFormat) {
            return options.timeFormat.format(new Date());
        }
    }

    /**
     * Produces one of two layouts. An entry is the level, time, tag padded to 10 and message, each
     * followed by the separator; for tag Net and message ok that is I, separator, time, separator,
     * Net plus 7 spaces, separator, ok, separator. A crash report lists crash_time, each
     * device_info pair indented by two spaces, then stack_trace:. In both, a throwable's full
     * stack trace follows directly.
     */
    private static String buildText(String lvl, String tag, String msg, boolean withDeviceInfo, Throwable e) {
        StringBuilder result = new StringBuilder();
        if (withDeviceInfo) {
            // device info
            Map<String, Object> mDeviceCrashInfo = Tools.collectDeviceInfo(options.context);
            result
                    .append("crash_time: ").append(formatTime()).append("\n")
                    .append("device_info:").append("\n");
            // Device info comes from a HashMap, so pairs appear in no fixed order; a null value,
            // such as a missing network type, prints as null.
            for (Map.Entry<String, Object> entry : mDeviceCrashInfo.entrySet()) {
                result.append("  ").append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
            }
            result.append("stack_trace:").append("\n");
        } else {
            result.append(lvl);
            result.append(options.separator);

            result.append(formatTime()).append(options.separator);
            // Tags shorter than 10 characters are padded with spaces so messages line up; longer
            // tags are kept whole and push the later columns right.
            result.append(Tools.padRight(tag, 10)).append(options.separator);
            result.append(msg).append(options.separator);
        }

        // The stack trace is printed into a StringWriter, and closing the PrintWriter flushes it
        // so toString holds the whole trace; it starts right after the trailing separator with no
        // newline between.
        if (e != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            // flush
            printWriter.close();

            result.append(writer.toString());
        }
        return result.toString();
    }

    /**
     * Uses the same level-to-letter chain and parameter shadowing as writeToFile, sending to Log.v
     * through Log.e, and uses the throwable overloads only when e is non-null. Only logcatEnabled
     * is checked here; the internal per-level methods apply the logcatLevel threshold before
     * calling.
     */
    private static void logToLogcat(int options, String tag, String msg, Throwable e) {
        if (Logger.options.logcatEnabled && LEVEL_VERBOSE >= options) {
            if (e != null) {
                Log.v(tag, msg, e);
            } else {
                Log.v(tag, msg);
            }
        } else if (Logger.options.logcatEnabled && LEVEL_DEBUG >= options) {
            if (e != null) {
                Log.d(tag, msg, e);
            } else {
                Log.d(tag, msg);
            }
        } else if (Logger.options.logcatEnabled && LEVEL_INFO >= options) {
            if (e != null) {
                Log.i(tag, msg, e);
            } else {
                Log.i(tag, msg);
            }
        } else if (Logger.options.logcatEnabled && LEVEL_WARN >= options) {
            if (e != null) {
                Log.w(tag, msg, e);
            } else {
                Log.w(tag, msg);
            }
        } else if (Logger.options.logcatEnabled && LEVEL_ERROR >= options) {
            if (e != null) {
                Log.e(tag, msg, e);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * 输出错误
     *
     * @param tag 标签
     * @param msg msg
     * @param e   Exception
     */
    public static void error(String tag, String msg, Throwable e) {
        // A null tag or message becomes an empty string; the throwable may be null, and then only
        // the message is logged.
        errorInternal(Tools.orEmpty(tag), Tools.orEmpty(msg), e);
    }

    /**
     * 输出错误
     */
    public static void error(String message, Object... args) {
        // Passes the default tag from options on to the tagged format overload, which formats
        // message with args.
        error(options.tag, message, args);
    }

    /**
     * 输出错误
     */
    public static void error(Object msg) {
        // A single argument of any type, String included, binds here instead of to the format
        // overload, so it is logged under the default tag without formatting.
        error(options.tag, msg);
    }

    /**
     * 输出错误
     */
    public static void error(String tag, Object msg) {
        // A string plus exactly one other argument, for example error("count %d", 5), binds to
        // this overload instead of a format one, so the first string becomes the tag and the value
        // becomes the message. A Throwable message is logged with empty text plus its stack trace;
        // null becomes the text null.
        tag = Tools.orEmpty(tag);
        if (msg != null && msg instanceof Throwable) {
            errorInternal(tag, "", (Throwable)msg);
        } else {
            errorInternal(tag, String.valueOf(msg), null);
        }
    }

    /**
     * 输出错误
     */
    public static void error(String tag, String message, Object... args) {
        // Formats before any level check, so the String.format cost is paid even when both
        // thresholds filter the entry out.
        errorInternal(Tools.orEmpty(tag), String.format(message, args), null);
    }

    private static void errorInternal(String tag, String message, Throwable e) {
        // Each output checks its own threshold: with logcatLevel VERBOSE (2) and fileLevel ERROR
        // (6), ERROR (6) passes both, yet reaches the file only if fileEnabled is also true.
        if (LEVEL_ERROR >= options.logcatLevel) logToLogcat(LEVEL_ERROR, tag, message, e);
        if (LEVEL_ERROR >= options.fileLevel) writeToFile(LEVEL_ERROR, tag, message, e);
    }

    /**
     * 输出警告
     *
     * @param tag 标签
     * @param msg msg
     * @param e   Exception
     */
    public static void warn(String tag, String msg, Throwable e) {
        warnInternal(Tools.orEmpty(tag), Tools.orEmpty(msg), e);
    }

    /**
     * 输出警告
     */
    public static void warn(String message, Object... args) {
        warn(options.tag, message, args);
    }

    /**
     * 输出警告
     */
    public static void warn(Object msg) {
        warn(options.tag, msg);
    }

    /**
     * 输出警告
     */
    public static void warn(String tag, Object msg) {
        // Same dispatch as error(String, Object): a Throwable logs with empty text, null logs the
        // text null, and a format string with one argument lands here with that string as the tag.
        tag = Tools.orEmpty(tag);
        if (msg != null && msg instanceof Throwable) {
            warnInternal(tag, "", (Throwable) msg);
        }else {
            warnInternal(tag, String.valueOf(msg), null);
        }
    }

    /**
     * 输出警告
     */
    public static void warn(String tag, String message, Object... args) {
        warnInternal(Tools.orEmpty(tag), String.format(message, args), null);
    }

    private static void warnInternal(String tag, String message, Throwable e) {
        // WARN is 5, so with the default fileLevel of ERROR (6) warnings never reach the file even
        // when fileEnabled is true; lowering fileLevel to WARN or below lets them through.
        if (LEVEL_WARN >= options.logcatLevel) logToLogcat(LEVEL_WARN, tag, message, e);
        if (LEVEL_WARN >= options.fileLevel) writeToFile(LEVEL_WARN, tag, message, e);
    }

    /**
     * 输出调试信息
     *
     * @param tag 标签
     * @param msg msg
     * @param e   Exception
     */
    public static void debug(String tag, String msg, Throwable e) {
        debugInternal(Tools.orEmpty(tag), Tools.orEmpty(msg), e);
    }

    /**
     * 输出调试信息
     */
    public static void debug(String message, Object... args) {
        debug(options.tag, message, args);
    }

    /**
     * 输出调试信息
     */
    public static void debug(Object msg) {
        debug(options.tag, msg);
    }

    /**
     * 输出调试信息
     */
    public static void debug(String tag, Object msg) {
        tag = Tools.orEmpty(tag);
        if (msg != null && msg instanceof Throwable) {
            debugInternal(tag, "", (Throwable) msg);
        }else {
            debugInternal(tag, String.valueOf(msg), null);
        }
    }

    /**
     * 输出调试信息
     */
    public static void debug(String tag, String message, Object... args) {
        debugInternal(Tools.orEmpty(tag), String.format(message, args), null);
    }

    private static void debugInternal(String tag, String message, Throwable e) {
        // DEBUG is 3, so setting logcatLevel to INFO (4) silences these in logcat, because 3 >= 4
        // fails.
        if (LEVEL_DEBUG >= options.logcatLevel) logToLogcat(LEVEL_DEBUG, tag, message, e);
        if (LEVEL_DEBUG >= options.fileLevel) writeToFile(LEVEL_DEBUG, tag, message, e);
    }

    /**
     * 输出冗余详细信息
     *
     * @param tag 标签
     * @param msg msg
     * @param e   Exception
     */
    public static void verbose(String tag, String msg, Throwable e) {
        verboseInternal(Tools.orEmpty(tag), Tools.orEmpty(msg), e);
    }

    /**
     * 输出冗余详细信息
     */
    public static void verbose(String message, Object... args) {
        verbose(options.tag, message, args);
    }

    /**
     * 输出冗余详细信息
     */
    public static void verbose(Object msg) {
        verbose(options.tag, msg);
    }

    /**
     * 输出冗余详细信息
     */
    public static void verbose(String tag, Object msg) {
        tag = Tools.orEmpty(tag);
        if (msg != null && msg instanceof Throwable) {
            verboseInternal(tag, "", (Throwable) msg);
        } else {
            verboseInternal(tag, String.valueOf(msg), null);
        }
    }

    /**
     * 输出冗余详细信息
     */
    public static void verbose(String tag, String message, Object... args) {
        verboseInternal(Tools.orEmpty(tag), String.format(message, args), null);
    }

    private static void verboseInternal(String tag, String message, Throwable e) {
        // VERBOSE is 2, the lowest level, so these pass a threshold only when it is at
        // LEVEL_VERBOSE, as the logcat default is.
        if (LEVEL_VERBOSE >= options.logcatLevel) logToLogcat(LEVEL_VERBOSE, tag, message, e);
        if (LEVEL_VERBOSE >= options.fileLevel) writeToFile(LEVEL_VERBOSE, tag, message, e);
    }

    /**
     * 输出提示信息
     *
     * @param tag 标签
     * @param msg msg
     * @param e   Exception
     */
    public static void info(String tag, String msg, Throwable e) {
        infoInternal(Tools.orEmpty(tag), Tools.orEmpty(msg), e);
    }

    /**
     * 输出提示信息
     */
    public static void info(String message, Object... args) {
        info(options.tag, message, args);
    }

    /**
     * 输出提示信息
     */
    public static void info(Object msg) {
        info(options.tag, msg);
    }

    /**
     * 输出提示信息
     */
    public static void info(String tag, Object msg) {
        tag = Tools.orEmpty(tag);
        if (msg != null && msg instanceof Throwable) {
            infoInternal(tag, "", (Throwable) msg);
        } else {
            infoInternal(tag, String.valueOf(msg), null);
        }
    }

    /**
     * 输出提示信息
     */
    public static void info(String tag, String message, Object... args) {
        infoInternal(Tools.orEmpty(tag), String.format(message, args), null);
    }

    private static void infoInternal(String tag, String message, Throwable e) {
        // INFO is 4, so it is filtered out by a WARN (5) or ERROR (6) threshold and passes at INFO
        // or below.
        if (LEVEL_INFO >= options.logcatLevel) logToLogcat(LEVEL_INFO, tag, message, e);
        if (LEVEL_INFO >= options.fileLevel) writeToFile(LEVEL_INFO, tag, message, e);
    }

    /**
     * 辅助方法
     */
    public static class Tools {
        /**
         * Applied to tags and plain messages so a null never reaches Log or a file entry.
         */
        public static String orEmpty(String msg) {
            return msg != null ? msg : "";
        }

        /**
         * Appends spaces until the string reaches totalLength; for Player (6 characters) and 10 it
         * adds 4 spaces, and strings already that long come back unchanged, never cut.
         */
        public static String padRight(String str, int totalLength) {
            // Null passes through as null; Logger's own callers have already replaced null tags
            // with empty strings.
            if (str == null) {
                return null;
            }
            int sizeToPad = totalLength - str.length();
            if (sizeToPad > 0) {
                char[] totalPadding = new char[sizeToPad];
                for (int i = totalPadding.length - 1; i >= 0; i--) {
                    totalPadding[i] = ' ';
                }
                String result = str.concat(new String(totalPadding));
                return result;
            }
            return str;
        }

        /**
         * Collects version name and code, the network type, then every field declared on
         * android.os.Build by reflection. The package lookup and network query share one try, so a
         * failure there loses the keys after it in that block, but Build fields are still
         * gathered, each tried separately.
         */
        public static Map<String, Object> collectDeviceInfo(Context mAppContext) {
            Map<String, Object> infos = new HashMap<>();
            try {
                PackageManager pm = mAppContext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(mAppContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    // A null versionName is stored as an empty string; versionCode is stored as
                    // the int from PackageInfo.
                    String versionName = pi.versionName == null ? "" : pi.versionName;
                    infos.put("VERSION_NAME", versionName);
                    infos.put("VERSION_CODE", pi.versionCode);
                }
                infos.put("NETWORK_TYPE", Tools.getNetworkType(mAppContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    //field.getName() 是常量的名字像：FINGERPRINT PRODUCT ...
                    field.setAccessible(true);
                    // field.get(null) reads static fields such as MODEL; a field that cannot be
                    // read this way throws and is skipped by the catch.
                    infos.put(field.getName(), field.get(null));//往Map中添加 key value
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return infos;
        }

        /**
         * 获取网络类型
         * @return WIFI 2G 3G 4G UNKNOWN，未连接时为 null
         */
        public static String getNetworkType(Context context) {
            // Returns WIFI or a mobile generation label based on the active connection's subtype;
            // a connection that is neither Wi-Fi nor mobile gives null, as does no connection.
            String strNetworkType = null;

            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    strNetworkType = "WIFI";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    int subType = networkInfo.getSubtype();
                    if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                            || subType == TelephonyManager.NETWORK_TYPE_CDMA
                            || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                            || subType == TelephonyManager.NETWORK_TYPE_IDEN
                            || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    ) {
                        strNetworkType = "2G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                            || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                            || subType == TelephonyManager.NETWORK_TYPE_HSPA
                            || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                        strNetworkType = "3G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        strNetworkType = "4G";
                    } else {
                        // Mobile subtypes outside the listed 2G, 3G and LTE sets are reported as
                        // UNKNOWN.
                        strNetworkType = "UNKNOWN";
                    }
                }
            }

            return strNetworkType;
        }
    }
}
