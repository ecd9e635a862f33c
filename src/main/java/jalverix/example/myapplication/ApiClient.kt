/*
 * Builds a Retrofit instance for a fixed base address, using Gson to convert JSON bodies into
 * objects.
 */
package jalverix.example.myapplication

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {
        private const val BASE_URL = "https://api.example";

        /**
         * The getter runs on every read, so each access builds a new Retrofit instance instead of
         * reusing one.
         */
        val client: Retrofit
            get() {
                return Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            }
    }
}
