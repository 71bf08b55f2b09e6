/*
 * Drives MainPresenter through MainModel to the server. Each view is a dynamic proxy that keeps
 * the ApiResponse it is handed. presenter() attaches such a proxy, and a call on the presenter
 * starts a request. await() then idles until the proxy has stored a response, returns it and
 * clears the shared field. Requests must therefore run one at a time, each followed by await()
 * before the next starts.
 */
package com.dorsario.client.android;

import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.AuthenticationResponse;
import com.dorsario.client.android.entity.GeneralFindRequestParam;
import com.dorsario.client.android.entity.GeneralSearchResult;
import com.dorsario.client.android.enums.GeneralFindMethod;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.ErrorView;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * MainPresenter -> MainModel -> Retrofit against the stand-in server: the chains every screen rests on.
 */
public class PresenterChainTest extends AppTestBase {
    /**
     * Shared by every proxy this test creates. The view callback writes it, and await() reads and
     * resets it. Only the latest response is held, so a second one arriving before await() would
     * replace the first.
     */
    private ApiResponse<?> result;

    /** A presenter whose view answers the given interface by keeping the response it gets. */
    private MainPresenter presenter(Class<?> viewType) {
        // Every method called on the proxy returns null. Only a one-argument call whose argument
        // is an ApiResponse is kept; all other view calls are ignored.
        ErrorView view = (ErrorView) Proxy.newProxyInstance(viewType.getClassLoader(), new Class<?>[]{viewType}, (p, m, args) -> {
            if (args != null && args.length == 1 && args[0] instanceof ApiResponse) result = (ApiResponse<?>) args[0];
            return null;
        });
        MainPresenter presenter = new MainPresenter();
        // The cast to ErrorView above assumes each interface passed in extends it. attach pairs
        // that view with a fresh model.
        presenter.attach(view, new MainModel());
        return presenter;
    }

    private ApiResponse<?> await() throws Exception {
        // Runs the loopers until some view callback has stored a response. Clearing the field
        // afterwards makes the next await() wait for a new answer instead of returning this one
        // again.
        idleUntil(() -> result != null);
        ApiResponse<?> r = result;
        result = null;
        return r;
    }

    @Test
    public void logInAnswersTokenOrTheErrorCodes() throws Exception {
        MainPresenter presenter = presenter(MainContract.LoginView.class);
        presenter.login("13800000001", "abcd1234");
        ApiResponse<?> ok = await();
        assertEquals(0, ok.getCode());
        // A zero code carries an AuthenticationResponse, and its token must be present.
        assertNotNull(((AuthenticationResponse) ok.getObject()).getToken());
        presenter.login("13800000001", "wrong");
        // The same presenter is reused. A wrong password on a known mobile must give 8003, and an
        // unknown mobile with a valid password must give 8004.
        assertEquals(8003, await().getCode());
        presenter.login("13999999999", "abcd1234");
        assertEquals(8004, await().getCode());
    }

    @Test
    public void feedPageAndUpvoteCountIt() throws Exception {
        // logIn from AppTestBase returns the token that the calls below send.
        String token = logIn("13800000002", "abcd1234");
        GeneralFindRequestParam param = new GeneralFindRequestParam();
        // Asks for page 1 with ten rows using the POST find method. The answer is read as a list
        // whose first element is this param's result.
        param.setTopicId("*");
        param.setGeneralFindMethod(GeneralFindMethod.POST);
        param.setPageIndex(1);
        param.setPageSize(10);
        presenter(MainContract.SearchResultView.class).generalFind(token, Collections.singletonList(param));
        List<?> results = (List<?>) await().getObject();
        List<?> rows = ((GeneralSearchResult) results.get(0)).getPage().getRows();
        assertFalse(rows.isEmpty());
        // Rows are untyped maps, so the id is read as a String and upvoteNumber as a Double.
        String postId = (String) ((Map<?, ?>) rows.get(0)).get("id");
        double upvotes = (Double) ((Map<?, ?>) rows.get(0)).get("upvoteNumber");

        MainPresenter voter = presenter(MainContract.VoteCountView.class);
        voter.upvote(token, postId);
        assertEquals(0, await().getCode());
        // Without a token the upvote must be refused with 8006. The later check expects exactly
        // one more upvote, so this refused call must not count.
        voter.upvote(null, postId);
        assertEquals(8006, await().getCode());

        presenter(MainContract.SearchResultView.class).generalFind(token, Collections.singletonList(param));
        // A fresh search after voting finds the same post by its id rather than by its position,
        // since the order may change.
        Object again = ((GeneralSearchResult) ((List<?>) await().getObject()).get(0)).getPage().getRows().stream()
                .filter(row -> postId.equals(((Map<?, ?>) row).get("id"))).findFirst().get();
        // The zero delta makes the double comparison exact. The post must show one more upvote and
        // be marked as upvoted by the reader.
        assertEquals(upvotes + 1, (Double) ((Map<?, ?>) again).get("upvoteNumber"), 0);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) again).get("upvotedByReader"));
    }
}
