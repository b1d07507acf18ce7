/*
 * Lets the user pick single contacts and whole classes to invite into one group. The selection is
 * kept as three linked pieces of state: the set of selected user ids, each class's member ids, and
 * each class's count of selected members. Every select or deselect path first changes selectedIds,
 * then recomputes the counts, then calls contactAdapter.setSelected and refreshContactList to
 * rebuild the bottom strip. The state field switches the list between recent users, one class's
 * members and search results, and back returns it to the first. Loads run through TaskRunner with
 * callback classes, and the selection survives activity recreation through the instance-state
 * bundle.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.request.ClassInfoRequest;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ContactAdapter;
import com.brinotro.jjg.parent.ui.adapter.ContactListAdapter;
import com.brinotro.jjg.parent.ui.widget.KeyInputListener;
import com.brinotro.jjg.parent.ui.widget.LettersSelectionBar;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InviteContactListActivity extends BaseActivity implements KeyInputListener, TitleZoneListener {

	private final String selectedIdsKey = "InviteContactListActivity.Selected_Ids";
	/**
	 * Used alone for the list of saved class ids and, with a class id appended, for that class's
	 * member list; the count key below gets the same suffix, e.g. classSelectedCountKey + "c1".
	 */
	private final String classMemberIdsKey = "InviteContactListActivity.Class_Member_Ids";
	private final String classSelectedCountKey = "InviteContactListActivity.Class_Selected_Member_Count";

	private ListView listView;
	private GridView selectedGrid;
	private LinearLayout selectedContainer;
	private HorizontalScrollView selectedScroll;
	private Button confirmButton;

	private LettersSelectionBar lettersBar;
	private TextView letterHint;
	private int letterMarginLeft;

	String groupId;
	private Jgroup group;
	ContactAdapter selectedAdapter;
	ClassEntity currentClass;
	String selectedClassId;

	TitleActionBar titleBar;
	ProgressBar progressBar;
	View mainView;
	EditText searchBox;
	ImageView clearButton;
	TextView emptyView;

	ContactListAdapter contactAdapter;

	/**
	 * User ids currently chosen; every other selection structure is derived from or checked
	 * against this set.
	 */
	Set selectedIds = new HashSet();
	/**
	 * Class id to a HashSet of that class's member user ids; only entries listed here take part in
	 * whole-class selection.
	 */
	Map classMembers = new HashMap();
	/**
	 * Class id to an Integer counting how many of that class's members are in selectedIds; each
	 * select or deselect path updates it.
	 */
	Map classSelectedCounts = new HashMap();

	/**
	 * Starts at STATE_FIRST, so onResume sends the class-info request when the screen is first
	 * shown.
	 */
	ContactState state = ContactState.STATE_FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_concact_list_activity);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			groupId = bundle.getString("com.brinotro.jjg.parent.String");
			// The group is reloaded by its number; if the extra is missing or no group is found,
			// the check below closes the activity before any view is set up.
			group = JgroupDao.reloadByNum(groupId);
		}

		if (null == groupId || null == group) {
			finish();
			return;
		}

		subtitle = getString(R.string.invite);
		titleBar = (TitleActionBar) findViewById(R.id.title_bar);
		titleBar.setOnZoneClickListener(this);
		titleBar.setup(1, getResources().getString(R.string.back), titlePicId, subtitle, getResources().getString(R.string.add));
		// The right zone toggles whole-class selection in STATE_SECOND and starts hidden on the
		// first list.
		titleBar.setRightVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list);

		contactAdapter = new ContactListAdapter(this);
		listView.setAdapter(contactAdapter);
		listView.setOnItemLongClickListener(new InviteContactLongClickListener(this));
		listView.setOnItemClickListener(new InviteContactItemClickListener(this));
		listView.setOnTouchListener(new InviteContactTouchListener(this));

		emptyView = (TextView) findViewById(R.id.empty);

		confirmButton = (Button) findViewById(R.id.btn_submit);
		// The confirm button stays disabled until updateConfirmButton sees more than one entry in
		// the selected strip.
		confirmButton.setClickable(false);
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new InviteContactSubmitClickListener(this));

		selectedScroll = (HorizontalScrollView) findViewById(R.id.hscrollview);
		selectedContainer = (LinearLayout) findViewById(R.id.container);
		selectedGrid = (GridView) findViewById(R.id.selectedList);
		selectedScroll.setVisibility(View.VISIBLE);
		selectedAdapter = new ContactAdapter(this);
		selectedGrid.setAdapter(selectedAdapter);
		selectedGrid.setOnItemClickListener(new InviteContactSelectItemClickListener(this));
		
		mainView = findViewById(R.id.main_area);
		mainView.setVisibility(View.VISIBLE);

		searchBox = (EditText) findViewById(R.id.search_edit);
		searchBox.setHint(R.string.msg_input_contact);
		searchBox.addTextChangedListener(new InviteContactSearchTextWatcher(this));
		searchBox.setOnClickListener(new InviteContactShowKeyboardClickListener(this));

		progressBar = (ProgressBar) findViewById(R.id.progress);

		clearButton = (ImageView) findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new InviteContactClearSearchClickListener(this));
		
		lettersBar = (LettersSelectionBar) findViewById(R.id.letters_bar);
		lettersBar.setOnKeyInputListener(this);
		lettersBar.setTextColor(Color.BLACK);
		letterHint = (TextView) findViewById(R.id.letter_hint);
		letterMarginLeft = DisplayUtil.getHintLeftMargin();
		letterHint.setTextSize(30);
		letterHint.setTypeface(Typeface.DEFAULT_BOLD);
		letterHint.setTextColor(Color.BLACK);
		// Passing true hides the letter index on the first list; showLettersBar is what reveals
		// it.
		setLettersVisible(true);

		// May be null, in which case onResume asks for class info with version -1.
		currentClass = ClassEntityDao.findFirstClass();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only in STATE_FIRST; the request carries the stored class version, or -1 when no
		// class is stored, and the task is registered with addThread and postTask under the
		// loading-contacts hint.
		if (state == ContactState.STATE_FIRST) {
			final RequestTask task = TaskRunner.run(ClassInfoRequest.forVersion(currentClass == null ? -1 : currentClass.version),
					new InviteContactLoadCallback(this));
			addThread(task);
			postTask(R.string.hint_load_contacts, task);
		}
	}

	/**
	 * Only the latest search task is kept; startSearch interrupts a still-alive one before
	 * replacing it.
	 */
	RequestTask searchTask;
	/**
	 * Only the latest member-load task is kept; loadClassMembers and onBackPressed interrupt it.
	 */
	RequestTask memberLoadTask;
	/**
	 * Member rows for the class view; showClassMembers copies this list before sorting it into
	 * rows.
	 */
	List allContacts = new ArrayList();
	int pendingCount = 0;

	/**
	 * Rows last built for the main list; the adapter always receives a copy.
	 */
	List displayedContacts = new ArrayList();

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}

		// Restored ids are added to the existing set rather than replacing it.
		if (savedInstanceState.containsKey(selectedIdsKey)) {
			List ids = savedInstanceState.getStringArrayList(selectedIdsKey);
			for (Iterator it = ids.iterator(); it.hasNext();) {
				selectedIds.add(it.next());
			}
		}

		if (savedInstanceState.containsKey(classMemberIdsKey)) {
			// Class data is cleared before being rebuilt, so only classes listed under
			// classMemberIdsKey survive; a class whose count key is missing gets a member set but
			// no count.
			if (!classMembers.isEmpty()) {
				classMembers.clear();
			}

			if (!classSelectedCounts.isEmpty()) {
				classSelectedCounts.clear();
			}

			List classIds = savedInstanceState.getStringArrayList(classMemberIdsKey);
			for (Iterator it = classIds.iterator(); it.hasNext();) {
				String classId = (String) it.next();
				if (savedInstanceState.containsKey(classMemberIdsKey + classId)) {
					List members = savedInstanceState.getStringArrayList(classMemberIdsKey + classId);
					HashSet classUsers = new HashSet();
					for (Iterator cIt = members.iterator(); cIt.hasNext();) {
						classUsers.add(cIt.next());
					}
					classMembers.put(classId, classUsers);
				}

				if (savedInstanceState.containsKey(classSelectedCountKey + classId)) {
					int count = savedInstanceState.getInt(classSelectedCountKey + classId);
					classSelectedCounts.put(classId, count);
				}
			}
		}

	}

	@Override
	public void onSaveInstanceState(android.os.Bundle outState) {
		// Saved only when something is selected; restore checks containsKey, so an empty selection
		// simply leaves the key absent.
		if (selectedIds != null && selectedIds.size() > 0) {
			outState.putStringArrayList(selectedIdsKey, new ArrayList(selectedIds));
		}

		// Class data is saved only when both maps hold entries; each class then writes its member
		// list and its count under keys suffixed with its id.
		if (!classMembers.isEmpty() && !classSelectedCounts.isEmpty()) {

			List classIds = new ArrayList(classMembers.keySet());
			outState.putStringArrayList(classMemberIdsKey, (ArrayList) classIds);

			for (Iterator it = classIds.iterator(); it.hasNext();) {
				String classId = (String) it.next();
				List users = new ArrayList((Set) classMembers.get(classId));
				outState.putStringArrayList(classMemberIdsKey + classId, (ArrayList) users);

				Integer selectedCount = (Integer) classSelectedCounts.get(classId);
				outState.putInt(classSelectedCountKey + classId, selectedCount);
			}
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only from STATE_FIRST; from the class-member or search view it
		// cancels any member load and rebuilds the recent-user list around currentClass, marked
		// with the current selection.
		if (state == ContactState.STATE_FIRST) {
			super.onBackPressed();
		} else {
			if (memberLoadTask != null && !memberLoadTask.isInterrupted()) {
				memberLoadTask.interrupt();
			}
			state = ContactState.STATE_FIRST;
			mainView.setVisibility(View.VISIBLE);
			if (searchBox.getText() != null) {
				searchBox.setText("");
			}
			titleBar.setRightVisibility(View.GONE);
			List allUsers = DictionaryDao.getRecentUsers();
			contactAdapter.searchText = null;
			displayedContacts = contactAdapter.makeClusterRowsFromSet(currentClass, allUsers, selectedIds);
			contactAdapter.setItems(new ArrayList(displayedContacts));
			setLettersVisible(true);
		}
	}

	@Override
	public final void onZoneClick(TitleZone zone) {
		switch (zone) {
		default:
			break;
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			// The right zone acts only in STATE_SECOND, toggling the whole of selectedClassId: a
			// fully selected class is deselected, otherwise all its members are added.
			if (state == ContactState.STATE_SECOND) {
				if (isClassFullySelected(selectedClassId)) {
					titleBar.setRightText(getResources().getString(R.string.add));
					deselectClass(selectedClassId);
				} else {
					titleBar.setRightText(getResources().getString(R.string.cancel));

					String classId = selectedClassId;
					HashSet classUsers = (HashSet) classMembers.get(classId);
					if (!classUsers.isEmpty()) {
						Integer count = (Integer) classSelectedCounts.get(classId);
						// The count becomes the full member size, and the loop below recounts
						// every other class, since members can belong to several classes; e.g.
						// with A={u1,u2} and B={u2,u3}, selecting A gives selectedIds {u1,u2}, A
						// count 2 and B count 1.
						count = classUsers.size();
						classSelectedCounts.put(classId, count);
						selectedIds.addAll(classUsers);

						Set classes = classMembers.keySet();
						for (Iterator it = classes.iterator(); it.hasNext();) {
							String cls = (String) it.next();
							if (!cls.equals(classId)) {
								// Intersects a copy, so retainAll never shrinks the stored member
								// set.
								HashSet clsMembers = new HashSet((Set) classMembers.get(cls));
								if (!clsMembers.isEmpty()) {
									clsMembers.retainAll(selectedIds);
									classSelectedCounts.put(cls, clsMembers.size());
								}
							}
						}
					}

					contactAdapter.setSelected(selectedIds);
					refreshContactList();
				}

				// Runs after either branch, so the strip scrolls to its end and the confirm button
				// follows the new selection.
				contactAdapter.notifyDataSetChanged();
				updateSelectedBar(true);
				updateConfirmButton();
			}
			break;
		}

	}

	// true hides the letters bar, false shows it
	private void setLettersVisible(boolean visible) {
		if (visible) {
			lettersBar.setVisibility(View.GONE);
		} else {
			lettersBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onKeyInput(char key, int y) {
		if(letterHint.getVisibility() == View.VISIBLE) {
			letterHint.setVisibility(View.GONE);
		}
		
		// The hint's top margin follows the touch position y, except for 'z' and '#', where it is
		// y minus 35; e.g. y=500 on '#' gives 465.
		RelativeLayout.LayoutParams longParams = (RelativeLayout.LayoutParams) letterHint.getLayoutParams();
		longParams.leftMargin = letterMarginLeft;
		if(key == 'z'||key == '#') {
			longParams.topMargin = y - 35;
		}else {
			longParams.topMargin = y;
		}		
		letterHint.setLayoutParams(longParams);
		letterHint.setText(String.valueOf(key));
		letterHint.setVisibility(View.VISIBLE);
		
		// -1 means the adapter found no row for that letter, and the list then stays where it is.
		int position = contactAdapter.getPositionForLetter(key);
		if(position != -1) {
			listView.setSelection(position);
		}
	}
	
	@Override
	public final void onKeyDone() {
		letterHint.setVisibility(View.GONE);
	}

	private void updateSelectedBar(boolean scroll) {
		int size = selectedAdapter.getCount();
		ViewGroup.LayoutParams params = selectedContainer.getLayoutParams();

		// One 42 dp cell per entry plus 2 dp; e.g. 3 entries give 128 dp, converted to pixels
		// before use.
		int width = size * 42 + 2;

		params.width = DisplayUtil.dipToPx(InviteContactListActivity.this, width);
		selectedContainer.setLayoutParams(params);
		selectedContainer.setGravity(Gravity.CENTER_VERTICAL);
		// One column per entry keeps the grid in a single row that the horizontal scroll view can
		// pan; scroll true jumps to the right end.
		selectedGrid.setNumColumns(size);
		selectedAdapter.notifyDataSetChanged();
		if (scroll) {
			selectedScroll.fullScroll(View.FOCUS_RIGHT);
		}
	}

	final void updateConfirmButton() {
		// Enabled only with two or more entries in the strip; the label shows the count minus one,
		// e.g. 4 entries give "(3)".
		if (selectedAdapter.getCount() <= 1) {
			confirmButton.setEnabled(false);
			confirmButton.setClickable(false);
			confirmButton.setText(R.string.invite_send);
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setClickable(true);
			String str = getResources().getString(R.string.invite_send) + "(" + (selectedAdapter.getCount() - 1) + ")";
			confirmButton.setText(str);
		}
	}

	private boolean isClassFullySelected(String classId) {
		HashSet classUsers = (HashSet) classMembers.get(classId);
		Integer selectedCount = (Integer) classSelectedCounts.get(classId);

		// A class with no members is never fully selected; otherwise it is fully selected when its
		// count equals its member count.
		return classUsers.size() == 0 ? false : classUsers.size() == selectedCount;
	}

	private void deselectClass(String classId) {
		HashSet classUsers = (HashSet) classMembers.get(classId);
		// An empty class changes no selection state, but the adapter and strip are still refreshed
		// below.
		if (!classUsers.isEmpty()) {
			classSelectedCounts.put(classId, 0);
			selectedIds.removeAll(classUsers);

			Set classes = classMembers.keySet();
			for (Iterator it = classes.iterator(); it.hasNext();) {
				String cls = (String) it.next();
				if (!cls.equals(classId)) {
					// Other classes are recounted against the reduced selection because shared
					// members were removed too; e.g. deselecting A={u1,u2} drops B={u2,u3} from 1
					// to 0.
					HashSet clsMembers = new HashSet((Set) classMembers.get(cls));
					if (!clsMembers.isEmpty()) {
						clsMembers.retainAll(selectedIds);
						classSelectedCounts.put(cls, clsMembers.size());
					}

				}
			}
		}

		contactAdapter.setSelected(selectedIds);
		refreshContactList();
	}

	final void refreshContactList() {
		Set classIds = classMembers.keySet();
		// Starts from a copy of the selection and strips out the members of every fully selected
		// class, so such a class shows as one entry; e.g. selected {u1,u2,u5} with A={u1,u2} full
		// gives classes [A] and users [u5].
		HashSet disUsers = new HashSet(selectedIds);
		List classes = new ArrayList();

		for (Iterator it = classIds.iterator(); it.hasNext();) {
			String classId = (String) it.next();
			if (isClassFullySelected(classId)) {
				classes.add(classId);
				HashSet classUsers = (HashSet) classMembers.get(classId);
				disUsers.removeAll(classUsers);
			}
		}

		List users = new ArrayList(disUsers);
		// With no individual users left, null is passed instead of an empty list.
		List displayUsers = users.size() > 0 ? UserDao.getUsersByNums(users) : null;

		selectedAdapter.setData(displayUsers, classes);
	}

	static void unselectContact(InviteContactListActivity activity, String userId) {
		// Only an id that is selected changes state: it is removed and each class containing it
		// loses one from its count, never going below zero; the adapter and strip are refreshed
		// either way.
		if (activity.selectedIds.contains(userId)) {
			activity.selectedIds.remove(userId);
			for (Iterator it = activity.classMembers.keySet().iterator(); it.hasNext();) {
				String cls = (String) it.next();
				HashSet clsMembers = (HashSet) activity.classMembers.get(cls);
				if (!clsMembers.isEmpty() && clsMembers.contains(userId)) {
					Integer count = (Integer) activity.classSelectedCounts.get(cls);
					if (count.intValue() > 0) {
						count = count.intValue() - 1;
					}
					activity.classSelectedCounts.put(cls, count);
				}
			}
		}
		activity.contactAdapter.setSelected(activity.selectedIds);
		activity.refreshContactList();
	}

	static void sendInvitation(InviteContactListActivity activity, Set userIds, Set classIds) {
		// Runs only when at least one user id or class id is given; both sets are copied into
		// lists for the task, and failures go to InviteContactFailureCallback.
		if (userIds != null && userIds.size() > 0 || classIds != null && classIds.size() > 0) {
			RequestTask task = TaskRunner.run(new InviteContactTask(activity, new ArrayList(userIds),
					new ArrayList(classIds)), new InviteContactFailureCallback(activity));
			activity.addThread(task);
			activity.postTask(R.string.hint_waiting, task);
		}
	}

	/**
	 * Static helpers like this take the activity as a parameter to reach its private members.
	 */
	static void refreshSelectedBar(InviteContactListActivity activity, boolean scroll) {
		activity.updateSelectedBar(scroll);
	}

	static void selectContact(InviteContactListActivity activity, String userId) {
		// Mirror of unselectContact: a new id is added and each class containing it gains one,
		// capped at that class's member count.
		if (!activity.selectedIds.contains(userId)) {
			activity.selectedIds.add(userId);
			for (Iterator it = activity.classMembers.keySet().iterator(); it.hasNext();) {
				String cls = (String) it.next();
				HashSet clsMembers = (HashSet) activity.classMembers.get(cls);
				if (!clsMembers.isEmpty() && clsMembers.contains(userId)) {
					Integer count = (Integer) activity.classSelectedCounts.get(cls);
					if (count.intValue() < clsMembers.size()) {
						count = count.intValue() + 1;
					}
					activity.classSelectedCounts.put(cls, count);
				}
			}
		}
		activity.contactAdapter.setSelected(activity.selectedIds);
		activity.refreshContactList();
	}

	static boolean checkClassFullySelected(InviteContactListActivity activity, String classId) {
		return activity.isClassFullySelected(classId);
	}

	static void unselectClass(InviteContactListActivity activity, String classId) {
		activity.deselectClass(classId);
	}

	static void startSearch(InviteContactListActivity activity, String keyword) {
		// A still-running search is interrupted and its progress bar hidden before the new one
		// starts; the search task supplies its own callback.
		if (activity.searchTask != null && activity.searchTask.isAlive()) {
			activity.searchTask.interrupt();
			activity.progressBar.setVisibility(View.GONE);
		}
		activity.state = ContactState.STATE_SEARCH;
		SearchTask search = new SearchTask(activity, keyword);
		activity.searchTask = TaskRunner.run(search, search.callback);
		activity.addThread(activity.searchTask);
	}

	static boolean isContactSelected(InviteContactListActivity activity, String userId) {
		return activity.selectedIds.contains(userId);
	}

	static void loadClassMembers(InviteContactListActivity activity) {
		// Switches to STATE_SECOND and empties the list at once, then replaces any earlier member
		// load with a new one shown under the waiting hint.
		activity.state = ContactState.STATE_SECOND;
		activity.contactAdapter.clear();
		if (activity.memberLoadTask != null && !activity.memberLoadTask.isInterrupted()) {
			activity.memberLoadTask.interrupt();
		}
		activity.memberLoadTask = TaskRunner.run(new MemberLoadTask(activity),
				new InviteContactRefreshCallback(activity));
		activity.addThread(activity.memberLoadTask);
		activity.postTask(R.string.hint_waiting, activity.memberLoadTask);
	}

	static void showLettersBar(InviteContactListActivity activity) {
		// False is what shows the letter index.
		activity.setLettersVisible(false);
	}

	static void hideKeyboard(InviteContactListActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method manager reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
		}
	}

	/**
	 * Returns to the first list like onBackPressed, also cancelling a running search and hiding
	 * the empty view, clear button and progress bar.
	 */
	static void clearSearch(InviteContactListActivity activity) {
		if (activity.searchTask != null && activity.searchTask.isAlive()) {
			activity.searchTask.interrupt();
		}
		activity.state = ContactState.STATE_FIRST;
		activity.mainView.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		activity.clearButton.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.GONE);
		activity.setLettersVisible(true);
		List allUsers = DictionaryDao.getRecentUsers();
		activity.displayedContacts = activity.contactAdapter.makeClusterRowsFromSet(activity.currentClass, allUsers, activity.selectedIds);
		activity.contactAdapter.setItems(new ArrayList(activity.displayedContacts));
	}

	static void showClassMembers(InviteContactListActivity activity) {
		ArrayList members = new ArrayList(activity.allContacts);
		// Member rows are sorted and marked from selectedIds, then handed over as indexed items.
		activity.displayedContacts = activity.contactAdapter.makeSortedUserRowsFromSet(members, activity.selectedIds);
		activity.contactAdapter.setIndexedItems(new ArrayList(activity.displayedContacts));
	}

	static void reloadClassContacts(InviteContactListActivity activity) {
		// Re-reads the first class, then drops the membership data and counts of every other
		// class, so whole-class selection applies only to the current one.
		activity.currentClass = ClassEntityDao.findFirstClass();
		// iterate over a copy, entries are removed inside the loop
		for (Iterator it = new ArrayList(activity.classMembers.keySet()).iterator(); it.hasNext();) {
			String cls = (String) it.next();
			if (!activity.currentClass.id.equals(cls)) {
				activity.classMembers.remove(cls);
				activity.classSelectedCounts.remove(cls);
			}
		}
		// A class not seen before starts with an empty member set and a zero count, which
		// isClassFullySelected treats as not full.
		if (!activity.classMembers.containsKey(activity.currentClass.id)) {
			activity.classMembers.put(activity.currentClass.id, new HashSet());
			activity.classSelectedCounts.put(activity.currentClass.id, 0);
		}
		List allUsers = DictionaryDao.getRecentUsers();
		activity.displayedContacts = activity.contactAdapter.makeClusterRowsFromSet(activity.currentClass, allUsers, activity.selectedIds);
		activity.contactAdapter.setItems(new ArrayList(activity.displayedContacts));
		// With a selection, the strip is rebuilt from it; otherwise the strip is emptied directly.
		if (activity.selectedIds != null && activity.selectedIds.size() > 0) {
			activity.refreshContactList();
			activity.updateSelectedBar(true);
		} else {
			activity.selectedAdapter.setData(null, null);
			activity.selectedAdapter.notifyDataSetChanged();
			if (activity.selectedIds != null) {
				activity.selectedIds.clear();
			}
		}
	}

	static void startSync(InviteContactListActivity activity) {
		// Fetches the recent-user list, and the result goes to InviteContactReloadCallback; unlike
		// the other loads it is not passed to postTask.
		activity.addThread(TaskRunner.run(ChatRequest.listRecentUsers(), new InviteContactReloadCallback(activity)));
	}
}
