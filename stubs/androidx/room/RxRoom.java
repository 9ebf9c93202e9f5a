// Stand-in for room-rxjava2's RxRoom: wraps a DAO query in an RxJava 2 Single.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RxRoom {

    /**
     * A Single that runs callable on each subscription, on the subscribing thread, and emits its result
     * or its exception (e.g. EmptyResultSetException).
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    emitter.onSuccess(callable.call());
                } catch (EmptyResultSetException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
