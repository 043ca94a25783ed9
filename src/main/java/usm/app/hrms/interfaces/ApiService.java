package usm.app.hrms.interfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Interface to be used with retrofit.
 *
 * This interface provides a contract for retrofit to interact i.e. basically our RESTful operations.
 */
public interface ApiService {

    @POST("Controller/Action")
    Call<ResponseBody> postMeme(@Body RequestBody memebody);

}
