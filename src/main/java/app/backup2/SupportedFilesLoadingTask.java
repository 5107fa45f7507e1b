/*
 * Runs one step in loading and showing the supported-files list, chosen by branch. Branch 0 starts
 * loadFilesAsync, 1 and 3 show the loading layout, and 2 hands tempFiles to the adapter and hides
 * the loading layout. Branch 4 switches between the empty-list text and the list, 5 sorts
 * tempFiles by the checked sort switch, and any other value scrolls the list to the top. Steps 2,
 * 4 and 5 share the activity's tempFiles list, which step 2 first fills from files. create copies
 * the activity and branch around a continuation, and invoke(obj, obj2) builds such a copy and runs
 * its step at once.
 */
package app.backup2;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.activity.SupportedFilesActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.adapter.FileListAdapter;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SupportedFilesLoadingTask extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * create maps any value above 5 to 6, which invokeSuspend handles in its default case.
     */
    public final int branch;
    public final SupportedFilesActivity activity;

    /** The form the activity's suspend steps use: the step runs at once on the caller's thread. */
    public SupportedFilesLoadingTask(SupportedFilesActivity activity, int branch){
        this(activity, null, branch);
    }

    /**
     * Both no-argument methods run this instance's own step with Unit, without making a copy
     * through create.
     */
    public final Object onPostExecute() {
        return invokeSuspend(Unit.INSTANCE);
    }

    public final Object invoke() {
        return invokeSuspend(Unit.INSTANCE);
    }

    public SupportedFilesLoadingTask(SupportedFilesActivity activity, Continuation continuation, int branch){
        super(2, continuation);
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch does the same thing: create makes a copy bound to the continuation in obj2
        // (obj is not used), and that copy's step runs at once, returning Unit.
        switch(branch){
            case 0:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 3:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 4:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 5:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((SupportedFilesLoadingTask)create(obj,(Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch(branch){
            case 0:
                return new SupportedFilesLoadingTask(activity,continuation,0);
            case 1:
                return new SupportedFilesLoadingTask(activity,continuation,1);
            case 2:
                return new SupportedFilesLoadingTask(activity,continuation,2);
            case 3:
                return new SupportedFilesLoadingTask(activity,continuation,3);
            case 4:
                return new SupportedFilesLoadingTask(activity,continuation,4);
            case 5:
                return new SupportedFilesLoadingTask(activity,continuation,5);
            default:
                return new SupportedFilesLoadingTask(activity,continuation,6);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch(branch){
            case 0:
                // Rethrows if obj holds a failed Result; each step starts this way.
                ResultKt.throwOnFailure(obj);
                int defaultInt = SupportedFilesActivity.defaultSortMode;
                activity.loadFilesAsync();
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                View loadingLayout = activity.loadingLayout;
                // A null loadingLayout is skipped silently.
                if(loadingLayout != null){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(obj);
                // tempFiles takes the same list object as files, not a copy, so sorting it in
                // place also reorders files while both fields point at it. Once set, it is kept
                // across later calls.
                if(activity.tempFiles == null){
                    activity.tempFiles = activity.files;
                }
                FileListAdapter adapter = activity.adapter;
                ArrayList files = activity.tempFiles;
                if(adapter == null){
                    // requireNonNull throws a NullPointerException when both tempFiles and files
                    // are null.
                    adapter = new FileListAdapter(Objects.requireNonNull(files),
                        activity,
                        activity.listener);
                    activity.adapter = adapter;
                    // The new adapter is stored in both adapter fields and attached to the
                    // RecyclerView when one exists.
                    activity.filesAdapter = adapter;
                    RecyclerView recyclerView = activity.recyclerView;
                    if(recyclerView != null){
                        recyclerView.setAdapter(adapter);
                    }
                } else{
                    adapter.files = files;
                    // A fresh boolean array sized to the new list clears every earlier checked
                    // mark before refresh is called.
                    adapter.checked = new boolean[files.size()];
                    adapter.refresh();
                    SupportedFilesListener listener = adapter.listener;
                    // Launches branch 6, scroll to top, for the listener's activity in a scope
                    // built on the main dispatcher.
                    BuildersKt.launch(
                            CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                            EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT,
                            new SupportedFilesLoadingTask(
                                    listener.activity,
                                    null,
                                    6));
                }
                // Reached on both paths, so the loading layout is hidden whether the adapter was
                // new or reused.
                loadingLayout = activity.loadingLayout;
                if(loadingLayout != null){
                    loadingLayout.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            case 3:
                ResultKt.throwOnFailure(obj);
                loadingLayout = activity.loadingLayout;
                if(loadingLayout != null){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                return Unit.INSTANCE;
            case 4:
                ResultKt.throwOnFailure(obj);
                try{
                    files = activity.tempFiles;
                    View adapter2;
                    // A null or empty list shows noItemsText and hides the RecyclerView (8 is
                    // View.GONE, 0 is View.VISIBLE); otherwise the reverse.
                    if ((files == null || files.isEmpty())) {
                        adapter2 = activity.noItemsText;
                        adapter2.setVisibility(View.VISIBLE);
                        adapter2 = activity.recyclerView;
                        adapter2.setVisibility(8);
                    }
                    else{
                        adapter2 = activity.noItemsText;
                        adapter2.setVisibility(8);
                        adapter2 = activity.recyclerView;
                        adapter2.setVisibility(0);
                    }
                    activity.showMessage(null);
                }
                catch(Exception e){
                    // Any exception in the block, such as from a null view field, is printed, and
                    // the step still returns Unit.
                    e.printStackTrace();
                }
                return Unit.INSTANCE;
            case 5:
                ResultKt.throwOnFailure(obj);
                // The three sort fields are read as CompoundButtons so their checked state can be
                // tested.
                CompoundButton filenameSwitch = activity.nameSortButton;
                ArrayList tempFiles;
                // The name switch wins over size, and size over date. Comparator modes are 2 for
                // name, 0 for size and 1 for date; with no switch checked, nothing is sorted.
                if(filenameSwitch.isChecked()){
                    tempFiles = activity.tempFiles;
                    CollectionsKt.sortWith(
                            tempFiles,
                            new FileSortComparator(
                                    activity,
                                    2));
                }
                else{
                    filenameSwitch = activity.sizeSortButton;
                    if(filenameSwitch.isChecked()){
                        tempFiles = activity.tempFiles;
                        CollectionsKt.sortWith(
                                tempFiles,
                                new FileSortComparator(
                                        activity,
                                        0));
                    }
                    else{
                        filenameSwitch = activity.dateSortButton;
                        if(filenameSwitch.isChecked()){
                            tempFiles = activity.tempFiles;
                            CollectionsKt.sortWith(
                                    tempFiles,
                                    new FileSortComparator(
                                            activity,
                                            1));
                        }
                    }
                }
                // This step reorders the list only and does not notify the adapter.
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                RecyclerView recyclerView = activity.recyclerView;
                if(recyclerView != null){
                    // Scrolls to position 0 when the RecyclerView exists; a null field leaves
                    // nothing to do.
                    recyclerView.scrollToPosition(0);
                }
                return Unit.INSTANCE;
        }
    }
}
