package com.welredor.android.errors;

import com.welredor.android.error.ErrorEntity;

import java.util.Date;
import java.util.List;

import l.a.g_2;

/**
 * Data Access Object for the errors table.
 */
public interface ErrorDao {
    long insert(ErrorEntity errorEntity);

    g_2<List<ErrorEntity>> getUnpublished();

    g_2<Integer> countSince(Date date);

    void markPublished(long id);

    void clearAll();

    void deleteBefore(Date dateTime);
}
