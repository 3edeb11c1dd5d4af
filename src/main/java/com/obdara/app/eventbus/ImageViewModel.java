/*
 * Holds one integer in LiveData for observers. setImageList uses setValue, so callers must be on
 * the main thread.
 */
package com.obdara.app.eventbus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ImageViewModel extends ViewModel {
    private MutableLiveData<Integer> liveData=new MutableLiveData<>();

    public LiveData<Integer>getImageListLiveData(){
        return liveData;
    }

    public void setImageList(int result){
        liveData.setValue(result);
    }
}
