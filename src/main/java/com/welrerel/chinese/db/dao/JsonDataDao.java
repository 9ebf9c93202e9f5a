package com.welrerel.chinese.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrerel.chinese.db.entity.RequestPictureEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room DAO for the JSON rows of RequestPictureEntity, kept per type and user id.
 */
@Dao
public interface JsonDataDao {

    /**
     * REPLACE overwrites the row with the same id, so saving the list again does not abort.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertJson(RequestPictureEntity entity);

    /**
     * The returned Single fails with EmptyResultSetException when no row matches.
     */
    @Query("SELECT json FROM RequestPictureEntity WHERE type = :type AND userId = :userId")
    Single<String> getJsonByUserId(String type, String userId);

    @Query("DELETE FROM RequestPictureEntity WHERE type = :type AND userId = :userId")
    Completable delJsonByType(String type, String userId);
}
