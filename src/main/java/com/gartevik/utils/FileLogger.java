package com.gartevik.utils;

import android.util.Log;

import com.gartevik.cache.AdStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class FileLogger {
    private static BufferedWriter logWriter;

    private static String levelName(int level) {
        return level != Log.DEBUG ? level != Log.WARN ? level != Log.ERROR ? level != Log.VERBOSE ? "INFO" : "VERBOSE" : "ERROR" : "WARN" : "DEBUG";
    }

    // Prefixes the message with thread name and caller position
    private static String buildLogMessage(String msg) {
        int lineNumber;
        String className;
        String methodName = "";
        try {
            StackTraceElement trace = new Throwable().getStackTrace()[2];
            className = trace.getClassName();
            try {
                methodName = trace.getMethodName();
                lineNumber = trace.getLineNumber();
            } catch (Throwable th) {
                lineNumber = -1;
            }
        } catch (Throwable th2) {
            className = "";
            lineNumber = -1;
        }
        return new StringBuffer().append(Thread.currentThread().getName()).append("-->[").append(className).append(".").append(methodName).append(":").append(lineNumber).append("] ").append(msg == null ? "" : msg).toString();
    }

    // Shifts jj.log, jj.log.1 ... jj.log.4 up by one once the log reaches 5 MB
    private static void rotateLogFile() {
        File logFile = new File(AdStore.getLogDir() + File.separator + "jj.log");
        if (logFile.exists() && logFile.length() >= 5242880) {
            for (int i = 4; i >= 0; i--) {
                String filePath = AdStore.getLogDir() + File.separator + "jj.log" + "." + (i + 1);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                filePath = AdStore.getLogDir() + File.separator + "jj.log";
                if (i > 0) {
                    filePath = filePath + "." + i;
                }
                File previous = new File(filePath);
                if (previous.exists()) {
                    previous.renameTo(file);
                }
            }
        }
    }

    private static synchronized void writeToFile(String log, int level) {
        try {
            if (logWriter != null && new File(AdStore.getLogDir() + File.separator + "jj.log").length() >= 5242880) {
                logWriter.close();
                logWriter = null;
            }
            if (logWriter == null) {
                rotateLogFile();
                logWriter = new BufferedWriter(new FileWriter(AdStore.getLogDir() + File.separator + "jj.log", true));
            }
            logWriter.write("[" + CommonUtils.getCurrentTimeString() + "-" + levelName(level) + "]" + log);
            logWriter.write("\r\n");
            logWriter.flush();
        } catch (Throwable th) {
        }
    }

    public static void log(String flag, String msg) {
        if (CommonUtils.isDebugBuild()) {
            String line = buildLogMessage(msg);
            Log.i(flag, line);
            writeToFile(line, Log.INFO);
        }
    }
}
