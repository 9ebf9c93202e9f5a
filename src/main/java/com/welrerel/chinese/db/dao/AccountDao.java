/*
 * Room data-access interface for rows of t_permission_user, addressed by user_id. The lookup
 * returns an RxJava Single, insert and update return Completables that run when subscribed, and
 * delete runs immediately.
 */
package com.welrerel.chinese.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.welrerel.chinese.db.entity.PermissionUserEntitiy;

import io.reactivex.Completable;
import io.reactivex.Single;

@Dao
public interface AccountDao {

    @Query("SELECT * FROM t_permission_user where user_id = :userId")
    Single<PermissionUserEntitiy> queryUserInfo(String userId);

    @Insert
    Completable insertAccount(PermissionUserEntitiy...userEntitiys);

    /**
     * REPLACE resolves a constraint conflict during the update by replacing the conflicting row
     * instead of aborting.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    Completable updateAccount(PermissionUserEntitiy...userEntitiys);

    @Delete
    void delete(PermissionUserEntitiy userEntitiy);

}
