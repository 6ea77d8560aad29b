/*
 * Buffers pushed values and delivers them in groups. add queues a value and asks for a flush once
 * the parsed item count reaches a limit, or at once when batching is off, while flushIfIdle asks
 * for one after a quiet period. onFlush, the BatchSink callback, drains the buffer and expands
 * each value into models through the handler. It drops models that ModelCache already holds,
 * passes the rest to the handler and every registered listener, and then requests each value's
 * confirmation URL, retrying until it succeeds.
 */
package app.websocket;

import android.text.TextUtils;

import api.FacadeBase;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.ModelCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//推送的数据批量缓冲，缓存一定的对象或者是间隔一定的时间提交一次
public class SubscribeBatch implements BatchSink{

    /**
     * With useBatch false, every add requests a flush right away and flushIfIdle does nothing
     * beyond its size warning.
     */
    private boolean               useBatch = false;
    private boolean               useTimer;
    /**
     * handler must be set before add or onFlush runs, since both call handler.parse on it
     * directly.
     */
    protected BatchHandler        handler  = null ;
    protected Set<EventListener> listeners = null ;
    /**
     * Time in ms of the last onFlush; flushIfIdle measures idleness from it.
     */
    private  long                  lastActivity      = 0 ;
    private  List                  pending       = null ;
    /**
     * Counts parsed models, not raw values: a value that parses to a list of 4 adds 4. It is
     * compared with maxBatchCount and later sizes the models list.
     */
    private  int                   pendingCount      = 0 ;

    /**
     * Keys collected during one onFlush, handed to handler.onCacheKeys and cleared at its end.
     */
    ArrayList<String> cacheKeys;

    public SubscribeBatch(boolean batch , boolean useTimer){
        this.useTimer = useTimer;
        this.useBatch = batch;
        listeners = new HashSet<EventListener>();
        pending = new ArrayList() ;
        cacheKeys = new ArrayList<>();
    }

    public void addListener(EventListener l) {
        synchronized (this.listeners) {
            this.listeners.add( l );
        }
    }

    /**
     * Emptiness is checked under the pending lock, but scheduling happens outside it; an empty
     * buffer schedules nothing.
     */
    protected void scheduleFlush() {
        synchronized(pending) {
            if(pending.size()==0){
                return ;
            }
        }
        ConfirmDialogs.getInstance().schedule( this , useTimer) ;
    }

    public void add(Object value , int maxBatchCount) {
        synchronized ( pending ) {
            pending.add(value) ;
            // Parsed here only to count; onFlush parses the same value again to build the models.
            Object modeListOrObj = handler.parse(value);
            if (modeListOrObj instanceof List) {
                pendingCount+=((List) modeListOrObj).size();
            } else {
                pendingCount++;
            }
        }

        if(!useBatch) {
            scheduleFlush();
            return;
        }

        // Example: maxBatchCount 10, pendingCount 8; a value parsing to 3 models brings it to 11,
        // so a flush is requested, while at 9 it would wait for another add or the idle check.
        if ( pendingCount >=maxBatchCount) {
            scheduleFlush() ;
        }
    }

    /** 刷新实体承载的数据 */
    public void flushIfIdle(int timeout){
        if( pending.size()>1000 ){
            MLog.r("ws", "Subscribe cacheSize to large:"+pending.size()+" model:"+model+" subscribecallback:"+handler.getClass().getName());
        }
        if(!useBatch){
            return;
        }
        long now = System.currentTimeMillis() ;
        // Example: timeout 500, last flush at 10000 ms, now 10600 ms: 600 > 500, so a flush is
        // requested.
        if ( now - lastActivity > timeout) {
            scheduleFlush() ;
        }
    }

    @Override
    public void onFlush(final int cnt,Object source) {
        // Stamped even when the buffer turns out empty, so every flush attempt restarts the idle
        // clock.
        lastActivity = System.currentTimeMillis() ;
        List cache = null ;
        List models = null ;
        synchronized ( pending ) {
            if ( pending.size()==0){
                return ;
            }
            // Copying and clearing under the lock lets add keep queueing while this batch is
            // parsed and dispatched outside it.
            cache = new ArrayList(pending) ;
            pending.clear() ;
            models = new ArrayList(pendingCount);
            pendingCount = 0;
        }

        //先遍历所有数据将 List合并到一起
        for (int i=0;i<cache.size();i++){
            Object value = cache.get(i);
            Object modeListOrObj = handler.parse(value);
            if (modeListOrObj instanceof List) {
                models.addAll((List) modeListOrObj );
            } else {
                models.add(modeListOrObj);
            }
        }
        for(Iterator it = models.iterator();it.hasNext();){
            Object obj= it.next();
            if( !ModelCache.instance().isUseCache(obj)){
                continue;
            }
            // A model already cached is removed as a duplicate, a new one is added to the cache,
            // and both record their key; models ModelCache does not track pass through unfiltered.
            if(ModelCache.instance().contents(obj)){
                it.remove();
                String key = ModelCache.instance().getCacheValue(obj);
                cacheKeys.add(key);
                MLog.i("Subscribe","收到重复消息 过滤到 "+ModelCache.instance().getCacheValue(obj));
            } else {
                String key = ModelCache.instance().addCache(obj);
                cacheKeys.add(key);
            }
        }

        handler.onDispatch(model , models ) ;
        synchronized (listeners) {
            // Iterating a copy means a listener that adds or removes listeners inside onEvent does
            // not disturb the loop.
            for ( EventListener  l : new HashSet< EventListener >( listeners )) {
                if ( null != l ) {
                    l.onEvent( model , models );
                }
            }
        }

        // Confirmation is per raw value, not per model, and comes only after dispatch; values
        // without a confirm URL are skipped.
        for(int i=0;i<cache.size();i++){
            Object value = cache.get(i);
            String last = handler.getConfirmUrl(value);
            if(!TextUtils.isEmpty(last)){
                sendWithRetry(last);
            }
        }
        handler.onCacheKeys(cacheKeys);
        cacheKeys.clear();

        cache.clear() ;
        models.clear() ;

    }

    public void removeListener(EventListener l){
        synchronized (listeners) {
            this.listeners.remove( l ) ;
        }
    }

    public void sendWithRetry(final String url) {
        FacadeBase.getAppController().requestByUrl(url, new RequestDataCallback<GeneralResultP>(true) {
            @Override
            public void dataCallback(GeneralResultP result) {
                // A null result or a nonzero error counts as failure; only a zero-error result
                // ends the chain.
                if (result == null) {
                }else if (result.getError() != 0) {

                }else {
                    return;
                }
                try {
                    // Waits 3 seconds on the callback's thread, then issues the same request
                    // again, with no limit on attempts.
                    Thread.sleep(3000);
                }catch (Exception e){
                    e.printStackTrace();
                }
                sendWithRetry(url);
            }
        });
    }

    /**
     * Passed as the first argument to the handler and listeners and shown in the size warning; it
     * stays empty unless set from outside.
     */
    public String model = "";


}
