/*
 * Declares the operations on stored error records: insert, read unpublished rows and counts as
 * Flowables, mark a row published, and delete rows.
 */
package com.welredor.android.errors;

import com.welredor.android.error.ErrorEntity;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Data Access Object for the errors table.
 */
public interface ErrorDao {
    long insert(ErrorEntity errorEntity);

    Flowable<List<ErrorEntity>> getUnpublished();

    Flowable<Integer> countSince(Date date);

    void markPublished(long id);

    void clearAll();

    void deleteBefore(Date dateTime);
}
