package cm;

import guard.GuardListFragment;

/**
 * The guard list on another user's guard screen (TmyhUserGuardActivity): as GuardListFragment,
 * for the user the screen was opened for (setUserId).
 */
public class MyGuardFragment extends GuardListFragment {
}
