/*
 * Exercises the app's local database controllers directly, each a singleton obtained from a
 * context, in the way the screens call them. Each test first deletes what it will touch, then
 * inserts, overwrites and queries through caller-supplied lists or maps that the query methods
 * fill. The tests pin down the rules the screens depend on. Empty batches return false, rows are
 * keyed by id so a re-insert replaces the old row, lists are separated by type or star id, paging
 * info is kept per list, and counts report -1 for nothing stored.
 */
package com.solnorio.database;

import static org.junit.Assert.*;

import android.content.Context;

import com.solnorio.model.*;
import com.solnorio.utils.Constants.NewsClassify;
import com.solnorio.utils.Constants.StarClassify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The controllers as the screens call them; singletons may outlive a test, so each test clears what it uses first. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllersTest {
	/**
	 * The Robolectric application context that every controller is opened against.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * These helpers build minimal entities holding only the fields the assertions read.
	 */
	private static StarEntity star(String id, String name) {
		StarEntity s = new StarEntity(); s.starId = id; s.starName = name; return s;
	}
	private static NewsContentEntity news(String id, String starId, String title) {
		NewsContentEntity n = new NewsContentEntity(); n.setNewsId(id); n.setStarId(starId); n.setNewsTitle(title); return n;
	}
	private static UserEntity user(String id, String name) {
		UserEntity u = new UserEntity(); u.setUserId(id); u.setUserName(name); return u;
	}

	@Test
	public void starFollowListKeepsFollowedAndUncheckedApart() {
		ConcernDbController db = ConcernDbController.getInstance(ctx);
		db.deleteAll();
		// -1, not 0, marks an empty table.
		assertEquals(-1, db.getAllCount());
		assertFalse(db.insertMultiEnjoy(new ArrayList<StarEntity>(), StarClassify.EnjoyStar));
		assertTrue(db.insertMultiEnjoy(Arrays.asList(star("1", "A"), star("2", "B")), StarClassify.EnjoyStar));
		db.insertSingleEnjoy(star("42", "C"), StarClassify.UncheckedStar);
		// a batch holding an id already stored is rolled back whole
		db.insertMultiEnjoy(Arrays.asList(star("3", "D"), star("1", "A")), StarClassify.EnjoyStar);
		List<StarEntity> enjoy = new ArrayList<StarEntity>(), review = new ArrayList<StarEntity>();
		db.queryAllEnjoyListByType(enjoy);
		db.queryAllReviewListByType(review);
		// Stars 1 and 2 remain followed. Star 3 was lost with the rolled-back batch, and 42 is
		// kept apart as unchecked.
		assertEquals(2, enjoy.size());
		assertEquals("1", enjoy.get(0).newsType); // the default type a batch gives
		assertEquals("-42", review.get(0).starId); // the screens show an unchecked star under its negated id
		db.insertSingleEnjoy(star("2", "B"), StarClassify.UncheckedStar); // replaced, now unchecked
		db.deleteSingleEnjoy("1");
		// With 1 deleted and 2 moved to unchecked, no followed star is left, hence -1. Unchecked
		// now holds 42 and 2.
		assertEquals(-1, db.getMyEnjoyCount());
		assertEquals(2, db.getUncheckCount());
	}

	@Test
	public void newsListsAreKeptPerType() {
		NewsDbController db = NewsDbController.getInstance(ctx);
		db.deleteAllNewsByType(NewsClassify.StarNews);
		db.deleteAllNewsByType(NewsClassify.SportsNews);
		assertFalse(db.insertNewsListByType(new ArrayList<NewsContentEntity>(), NewsClassify.StarNews));
		assertTrue(db.insertNewsListByType(Arrays.asList(news("n1", "1", "a"), news("n2", "1", "b")), NewsClassify.StarNews));
		db.insertNewsListByType(Arrays.asList(news("n3", "2", "c")), NewsClassify.SportsNews);
		// Re-inserting n2 under the same type replaces its title rather than adding a row.
		db.insertNewsListByType(Arrays.asList(news("n2", "1", "b2")), NewsClassify.StarNews);
		NewsContentInfoEntity info = new NewsContentInfoEntity();
		info.setCurrentPage("1"); info.setTotalPage("5");
		db.insertNewsListInfoByType(info, NewsClassify.StarNews);
		info.setCurrentPage("2");
		// Each type keeps one paging row, so the second insert overwrites current page 1 with 2.
		db.insertNewsListInfoByType(info, NewsClassify.StarNews);
		List<NewsContentEntity> star = new ArrayList<NewsContentEntity>();
		db.queryAllNewsListByType(star, NewsClassify.StarNews);
		assertEquals(2, star.size());
		// Picking the row by id keeps the check independent of the order the query returns.
		assertEquals("b2", (star.get(0).getNewsId().equals("n2") ? star.get(0) : star.get(1)).getNewsTitle());
		assertEquals("2", db.queryNewsInfoByType(NewsClassify.StarNews).getCurrentPage());
		// A type never given paging info yields null.
		assertNull(db.queryNewsInfoByType(NewsClassify.TechNews));
		db.deleteAllNewsByType(NewsClassify.StarNews);
		star.clear();
		db.queryAllNewsListByType(star, NewsClassify.StarNews);
		List<NewsContentEntity> sports = new ArrayList<NewsContentEntity>();
		db.queryAllNewsListByType(sports, NewsClassify.SportsNews);
		// Deleting star news leaves the sports news untouched.
		assertEquals(0, star.size());
		assertEquals("n3", sports.get(0).getNewsId());
	}

	@Test
	public void topicsSkipEntriesWithoutIdAndReplaceById() {
		TopicDbController db = TopicDbController.getInstance(ctx);
		db.deleteAllTopic();
		assertFalse(db.insertTopicListByType(new ArrayList<TopicContentEntity>()));
		TopicContentEntity t1 = new TopicContentEntity(), t2 = new TopicContentEntity(), noId = new TopicContentEntity();
		t1.setTopicId("t1"); t1.setTopicTitle("x");
		t2.setTopicId("t2"); t2.setTopicTitle("y");
		// The entry without an id is skipped; the call still returns true, and two rows are
		// stored.
		assertTrue(db.insertTopicListByType(Arrays.asList(t1, t2, noId)));
		t1.setTopicTitle("x2");
		db.insertTopicListByType(Arrays.asList(t1));
		TopicContentInfoEntity info = new TopicContentInfoEntity();
		info.setCurrentPage("3"); info.setTotalPage("4");
		db.insertTopicListInfo(info);
		List<TopicContentEntity> got = new ArrayList<TopicContentEntity>();
		db.queryAllTopicListByType(got);
		assertEquals(2, got.size());
		assertEquals("x2", (got.get(0).getTopicId().equals("t1") ? got.get(0) : got.get(1)).getTopicTitle());
		db.deleteAllTopic();
		got.clear();
		db.queryAllTopicListByType(got);
		assertEquals(0, got.size());
		assertEquals("3", db.queryTopicInfo().getCurrentPage()); // paging row survives the delete
	}

	@Test
	public void graffitiTopListAndResendQueue() {
		TuyaTopDbController top = TuyaTopDbController.getInstance(ctx);
		top.deleteAllTuyaTop();
		assertFalse(top.insertTuyaTopListByType(new ArrayList<TuyaEntity>()));
		TuyaEntity a = new TuyaEntity(), b = new TuyaEntity();
		// The like and favorite flags set on g1 must survive the later overwrite, along with the
		// new up count.
		a.setTuyaId("g1"); a.setIsLike("2"); a.setIsFavorite("1"); a.setUpNumber("5");
		b.setTuyaId("g2");
		top.insertTuyaTopListByType(Arrays.asList(a, b));
		a.setUpNumber("6");
		top.insertTuyaTopListByType(Arrays.asList(a));
		List<TuyaEntity> got = new ArrayList<TuyaEntity>();
		top.queryAllTuyaTopListByType(got);
		assertEquals(2, got.size());
		TuyaEntity g1 = got.get(0).getTuyaId().equals("g1") ? got.get(0) : got.get(1);
		assertEquals("6", g1.getUpNumber());
		assertEquals("2", g1.getIsLike());
		assertEquals("1", g1.getIsFavorite());
		top.deleteAllTuyaTop();
		got.clear();
		top.queryAllTuyaTopListByType(got);
		assertEquals(0, got.size());

		TuyaResendDbController q = TuyaResendDbController.getInstance(ctx);
		// The resend queue is emptied name by name, using only its own query and delete.
		for (String name : q.queryAllDraftTuyaName()) q.deleteDraftNewsIdByTuyaName(name);
		q.insertContent("n1", "a.png");
		q.insertContent("n2", "b.png");
		// Draft names come back in insertion order.
		assertEquals(Arrays.asList("a.png", "b.png"), q.queryAllDraftTuyaName());
		assertEquals("n2", q.queryDraftNewsIdByTuyaName("b.png"));
		// An unknown name yields the string -1, not null.
		assertEquals("-1", q.queryDraftNewsIdByTuyaName("none.png"));
		// The delete returns the number of rows removed.
		assertEquals(1, q.deleteDraftNewsIdByTuyaName("a.png"));
		assertEquals(Arrays.asList("b.png"), q.queryAllDraftTuyaName());
	}

	@Test
	public void chatContactListsArePerType() {
		ChatContactDbController db = ChatContactDbController.getInstance(ctx);
		int concern = ChatContactDbController.TYPE_CONCERN_CONTACT_LIST, fans = ChatContactDbController.TYPE_FANS_CONTACT_LIST;
		db.deleteAllChatListByType(concern);
		db.deleteAllChatListByType(fans);
		// The contact-list insert refuses the history type and returns false; history has its own
		// insert below.
		assertFalse(db.insertChatListByType(ChatContactDbController.TYPE_HISTORY_CONTACT_LIST, Arrays.asList(user("u9", "z"))));
		assertTrue(db.insertChatListByType(concern, Arrays.asList(user("u1", "a"), user("u2", "b"))));
		db.insertChatListByType(fans, Arrays.asList(user("u3", "c")));
		db.insertChatListByType(concern, Arrays.asList(user("u2", "b2")));
		ChatListInfoEntity info = new ChatListInfoEntity();
		info.setCurrentPage("1"); info.setTotalPage("2");
		db.insertChatListInfoByType(fans, info);
		List<UserEntity> got = new ArrayList<UserEntity>();
		db.queryAllChatListByType(concern, got);
		assertEquals(2, got.size());
		assertEquals("b2", (got.get(0).getUserId().equals("u2") ? got.get(0) : got.get(1)).getUserName());
		// Paging info stored for fans is read back under the fans type.
		assertEquals("2", db.queryChatListInfoByType(fans).getTotalPage());
		db.deleteAllChatListByType(concern);
		got.clear();
		db.queryAllChatListByType(concern, got);
		// Both queries fill the same list, and only the fans row remains after concern was
		// cleared.
		db.queryAllChatListByType(fans, got);
		assertEquals(1, got.size());
		assertEquals("u3", got.get(0).getUserId());

		db.deleteAllChatListByType(ChatContactDbController.TYPE_HISTORY_CONTACT_LIST);
		ChatConversationEntity h1 = new ChatConversationEntity(), h2 = new ChatConversationEntity();
		h1.setUserId("u1"); h1.setIsStranger("1");
		h2.setUserId("u2"); h2.setIsStranger("1");
		assertTrue(db.insertChatAllHistoryListByType(Arrays.asList(h1, h2)));
		// This marks u2 as no longer a stranger, flag 0, while u1 keeps 1.
		db.updateStrangeByUserIdInChatHistoryList("u2");
		Map<String, ChatConversationEntity> history = new HashMap<String, ChatConversationEntity>();
		// History is returned as a map keyed by user id.
		db.queryAllChatHistoryListByType(history);
		assertEquals("1", history.get("u1").isStranger());
		assertEquals("0", history.get("u2").isStranger());
	}

	@Test
	public void interestNewsAreKeptPerStar() {
		InterestNewsDbController db = InterestNewsDbController.getInstance(ctx);
		db.deleteAllNewsByStarId("1");
		db.deleteAllNewsByStarId("2");
		assertFalse(db.insertNewsListByType(new ArrayList<NewsContentEntity>()));
		assertTrue(db.insertNewsListByType(Arrays.asList(news("i1", "1", "a"), news("i2", "1", "b"), news("i3", "2", "c"))));
		db.insertNewsListByType(Arrays.asList(news("i2", "2", "b"))); // the same news saved under another star moves
		NewsContentInfoEntity info = new NewsContentInfoEntity();
		info.setStarId("1"); info.setCurrentPage("1"); info.setStarEnjoyNumber("9");
		db.insertNewsListInfoByType(info);
		List<NewsContentEntity> got = new ArrayList<NewsContentEntity>();
		db.queryAllNewsListByStarId(got, "1");
		// Star 1 keeps only i1 because i2 moved. Star 2 now holds i2 and i3.
		assertEquals(1, got.size());
		assertEquals("i1", got.get(0).getNewsId());
		assertEquals(2, db.getNewsCountByStarId("2"));
		assertEquals("9", db.queryNewsInfoByStarId("1").getStarEnjoyNumber());
		// Paging info was stored only for star 1.
		assertNull(db.queryNewsInfoByStarId("2"));
		db.deleteAllNewsByStarId("1");
		// A star with no news reports -1, while star 2's count stays at 2.
		assertEquals(-1, db.getNewsCountByStarId("1"));
		assertEquals(2, db.getNewsCountByStarId("2"));
	}
}
