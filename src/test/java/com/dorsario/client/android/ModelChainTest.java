package com.dorsario.client.android;

import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.mvp.MainModel;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The model's chains to the stand-in server through Retrofit, on which every screen rests.
 */
public class ModelChainTest extends AppTestBase {

    private <T> ApiResponse<T> await(rx.Observable<ApiResponse<T>> call) throws Exception {
        AtomicReference<ApiResponse<T>> result = new AtomicReference<>();
        call.subscribe(result::set, Throwable::printStackTrace);
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void logInWithRightAndWrongPassword() throws Exception {
        MainModel model = new MainModel();
        ApiResponse<AuthenticationResponse> ok = await(model.login("13800000001", "123456"));
        assertEquals(0, ok.getCode());
        assertNotNull(ok.getObject().getToken());
        assertEquals(8003, await(model.login("13800000001", "wrong")).getCode());
        assertEquals(8004, await(model.login("13999999999", "123456")).getCode());
    }
}
