/*
 * Retrofit turns these declarations into HTTP calls whose JSON bodies Gson reads into UpdateMode.
 * Each @Url argument replaces the base URL for that call. The POST sends its eight string fields
 * as a form-encoded body.
 */
package app.update;

import com.obdara.app.modes.UpdateMode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The update server; each call takes the whole URL from the settings.
 */
public interface ServerAPI {
    @GET
    Call<UpdateMode> getUpdateInfo(@Url String url);

    @FormUrlEncoded
    @POST
    Call<UpdateMode> postCheckUpdate(@Url String url, @Field("inid") String inid, @Field("versionCode") String versionCode,
                                     @Field("mainUrl") String mainUrl, @Field("jsNo") String jsNo, @Field("cssNo") String cssNo,
                                     @Field("brand") String brand, @Field("model") String model, @Field("release") String release);
}
