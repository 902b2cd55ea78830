package com.gartevik.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private final SimpleDateFormat format;

    public DateFormatter(String pattern) {
        format = new SimpleDateFormat(pattern, Locale.US);
    }

    public synchronized String formatDate(Date date) {
        return format.format(date);
    }
}
