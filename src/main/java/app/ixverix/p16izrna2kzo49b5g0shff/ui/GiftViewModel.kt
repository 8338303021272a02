/*
 * Holds the Compose state for a gift quiz, its follow-up picks and a growing list of gift ideas,
 * and runs the coroutines that fill that list. startSearch clears old jobs and fetches a first
 * round: one call without AI, or several parallel AI angles merged through showFirst. fetchMore
 * then loops batch after batch until the card count reaches autoLoadLimit, and loadFiftyMore
 * raises that limit. New cards are queued for product lookups through queueLookup, which chains
 * each lookup behind the previous one. The busy flag keeps only one batch loop running, and
 * startOver cancels every job before resetting the state.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.ixverix.p16izrna2kzo49b5g0shff.data.AmazonProducts
import app.ixverix.p16izrna2kzo49b5g0shff.data.Analytics
import app.ixverix.p16izrna2kzo49b5g0shff.data.FollowUpAnswer
import app.ixverix.p16izrna2kzo49b5g0shff.data.FollowUpQuestion
import app.ixverix.p16izrna2kzo49b5g0shff.data.FollowUps
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftAI
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftError
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftSearch
import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftStore
import app.ixverix.p16izrna2kzo49b5g0shff.data.NoAISearch
import app.ixverix.p16izrna2kzo49b5g0shff.data.QuizAnswers

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** The Quiz → Follow-ups → Gift Ideas flow: it holds the quiz answers, derives follow-up
 *  questions, drives the gift search and the progressive Amazon enrichment of the results. */
class GiftViewModel : ViewModel() {
    var answers by mutableStateOf(QuizAnswers())
    var step by mutableIntStateOf(0)
    var useAI by mutableStateOf(true)
        private set
    var followUpLoading by mutableStateOf(false)
        private set
    var followUpQuestions by mutableStateOf<List<FollowUpQuestion>>(emptyList())
        private set
    /**
     * Maps a question to its chosen option, so each question holds at most one pick.
     */
    var picks by mutableStateOf<Map<String, String>>(emptyMap())
    var ideasState by mutableStateOf<IdeasState>(IdeasState.Loading)
        private set
    var loadingMore by mutableStateOf(false)
        private set
    /**
     * Card count the batch loop aims for; loadFiftyMore raises it and startSearch resets it to
     * BATCH_LIMIT.
     */
    private var autoLoadLimit = BATCH_LIMIT
    var canLoadMore by mutableStateOf(false)
        private set
    /**
     * Set only in no-AI mode when a batch adds no unseen card; canLoadMore is then left false.
     */
    var ranDry by mutableStateOf(false)
        private set

    /**
     * True while a first round or a batch loop runs, so fetchMore can't start a second loop over
     * the same list.
     */
    private var busy = false
    private var searchJob: Job? = null
    private var moreJob: Job? = null
    /**
     * Tail of the chain of enrichment jobs; each new lookup waits for this one before it starts.
     */
    private var lookupJob: Job? = null

    /** Build the dynamic follow-up questions the instant the quiz ends (instant, local). */
    fun loadFollowUps() {
        picks = emptyMap()
        followUpQuestions = FollowUps.forAnswers(answers)
        followUpLoading = false
    }

    fun togglePick(question: String, option: String) {
        // Picking the chosen option again clears it, and picking another replaces it; with {"Age":
        // "Teen"}, toggling ("Age", "Teen") gives {}.
        picks = if (picks[question] == option) picks - question else picks + (question to option)
    }

    /** Run the real search: first cards appear at once, then the rest. */
    fun startSearch(useAI: Boolean = this.useAI) {
        this.useAI = useAI
        // Only answered follow-ups become FollowUpAnswer entries, in the order of
        // followUpQuestions.
        val finalAnswers = answers.copy(
            followUps = followUpQuestions.mapNotNull { f -> picks[f.question]?.let { FollowUpAnswer(f.question, it) } }
        )
        Analytics.track("search_started", Analytics.props(finalAnswers, useAI))
        // Stops every earlier job so stale results can't land in the new state.
        searchJob?.cancel()
        moreJob?.cancel()
        lookupJob?.cancel()
        lookupJob = null
        ideasState = IdeasState.Loading
        autoLoadLimit = BATCH_LIMIT
        canLoadMore = false
        ranDry = false
        // Set before the launch so a loadFiftyMore tap during the first round returns early in
        // fetchMore.
        busy = true

        searchJob = viewModelScope.launch {
            if (!useAI) {
                val found = try {
                    NoAISearch.ideas(finalAnswers)
                } catch (e: kotlinx.coroutines.CancellationException) {
                    // Cancellation is rethrown so a new search or startOver can stop this job,
                    // while other errors become null.
                    throw e
                } catch (e: Exception) {
                    null
                }
                busy = false
                if (found == null || found.isEmpty()) Analytics.track("search_failed", mapOf("mode" to "no_ai"))
                // Null means the call threw and empty means nothing came back; each gets its own
                // message.
                if (found == null) {
                    ideasState = IdeasState.Failed("We couldn't reach Gift Buddy. Check your connection and try again.")
                } else if (found.isEmpty()) {
                    ideasState = IdeasState.Failed("We couldn't find gifts right now. Check your connection and try again.")
                } else {
                    // No-AI results are shown without queuing product lookups.
                    showFirst(finalAnswers, found, lookup = false)
                    currentSearch()?.let { GiftStore.add(it) }
                    fetchMore()
                }
            } else {
                var lastError: Exception? = null
                try {
                    // Waits for every angle; each one shows its cards through showFirst the moment
                    // they arrive, so a slow angle doesn't hold back the others.
                    coroutineScope {
                        GiftAI.firstAngles.forEach { angle ->
                            launch {
                                try {
                                    val fresh = GiftAI.ideas(finalAnswers, count = GiftAI.FIRST_HALF_COUNT, angle = angle)
                                    if (fresh.isNotEmpty()) showFirst(finalAnswers, fresh)
                                } catch (e: kotlinx.coroutines.CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    // Keeps only the most recent failure, which is used only when
                                    // no angle produced a card.
                                    lastError = e
                                }
                            }
                        }
                    }
                } finally {
                    // A cancelled search leaves busy to the search or reset that cancelled it.
                    if (isActive) busy = false
                }
                // Success is judged by whether any card was shown, so with three angles where two
                // fail and one returns ideas, the search still succeeds.
                if (currentSearch() == null) {
                    Analytics.track("search_failed", mapOf("mode" to "ai"))
                    val error = lastError
                    val message = if (error is GiftError) {
                        error.message ?: "Something went wrong. Please try again."
                    } else {
                        "We couldn't reach Gift Buddy. Check your connection and try again."
                    }
                    ideasState = IdeasState.Failed(message)
                } else {
                    // The lookup job is captured now, so the save waits only for lookups queued in
                    // the first round, not for later batches.
                    val lookup = lookupJob
                    launch {
                        lookup?.join()
                        currentSearch()?.let { GiftStore.add(it) }
                    }
                    fetchMore()
                }
            }
        }
    }

    /** Show cards the moment their details are known, then enrich them in the background. */
    private fun showFirst(finalAnswers: QuizAnswers, newIdeas: List<GiftIdea>, lookup: Boolean = true) {
        val current = currentSearch()
        if (current == null) {
            // The first non-empty result creates the search and marks more as loading.
            ideasState = IdeasState.Ready(GiftSearch(answers = finalAnswers, ideas = newIdeas))
            loadingMore = true
            if (lookup) queueLookup(newIdeas.map { it.searchQuery })
        } else {
            // Later angles add only names whose key isn't shown yet; if A and B are shown and C, A
            // arrive, only C is added and queued.
            val seen = current.ideas.map { GiftAI.key(it.name) }.toSet()
            val appended = newIdeas.filterNot { GiftAI.key(it.name) in seen }
            if (appended.isNotEmpty()) {
                ideasState = IdeasState.Ready(current.copy(ideas = current.ideas + appended))
                if (lookup) queueLookup(appended.map { it.searchQuery })
            }
        }
    }

    /**
     * Chaining on the previous job runs enrich calls one at a time in queue order, so their state
     * writes don't interleave.
     */
    private fun queueLookup(queries: List<String>): Job {
        val previous = lookupJob
        val job = viewModelScope.launch {
            previous?.join()
            enrich(queries)
        }
        lookupJob = job
        return job
    }

    fun loadFiftyMore() {
        val current = currentSearch() ?: return
        val shown = current.ideas.size
        Analytics.track("load_more_tapped", mapOf("shown" to shown, "mode" to if (useAI) "ai" else "no_ai"))
        // Taking the larger of the limit and the shown count keeps the new goal ahead of the list:
        // limit 50 with 62 shown gives 112.
        autoLoadLimit = maxOf(autoLoadLimit, shown) + BATCH_LIMIT
        ranDry = false
        fetchMore()
    }

    fun startOver() {
        searchJob?.cancel()
        moreJob?.cancel()
        lookupJob?.cancel()
        lookupJob = null
        busy = false
        loadingMore = false
        canLoadMore = false
        ranDry = false
        answers = QuizAnswers()
        useAI = true
        step = 0
        followUpQuestions = emptyList()
        picks = emptyMap()
        ideasState = IdeasState.Loading
    }

    /** Keep ideas flowing toward the next 50-card milestone; stop as soon as a batch
     *  brings no new cards. */
    private fun fetchMore() {
        if (busy) return
        val start = currentSearch() ?: return
        // Already at the goal, so the button is offered instead of fetching.
        if (start.ideas.size >= autoLoadLimit) {
            canLoadMore = true
            return
        }
        busy = true
        loadingMore = true
        canLoadMore = false
        moreJob = viewModelScope.launch {
            try {
                while (true) {
                    val current = currentSearch() ?: break
                    // Re-checked each pass because enrichment and earlier batches change the list.
                    if (current.ideas.size >= autoLoadLimit) break
                    val fresh = try {
                        if (useAI) GiftAI.ideas(current.answers, count = GiftAI.BATCH_COUNT, existing = current.ideas)
                        else NoAISearch.ideas(current.answers, alreadySuggested = current.ideas)
                    } catch (e: kotlinx.coroutines.CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // A failed batch ends the loop quietly; canLoadMore then becomes true
                        // unless ranDry was set.
                        break
                    }
                    var newOnes = emptyList<GiftIdea>()
                    // State is read again after the suspending call, since lookups may have
                    // replaced it in the meantime.
                    val latest = currentSearch()
                    if (latest != null) {
                        val seen = latest.ideas.map { GiftAI.key(it.name) }.toSet()
                        newOnes = fresh.filterNot { GiftAI.key(it.name) in seen }
                        ideasState = IdeasState.Ready(latest.copy(ideas = latest.ideas + newOnes))
                    }
                    if (newOnes.isEmpty()) {
                        // In AI mode an empty batch still leaves the load-more button available.
                        if (!useAI) ranDry = true
                        break
                    }

                    if (!useAI) {
                        currentSearch()?.let { GiftStore.add(it) }
                        continue
                    }

                    // Waiting for the previous lookup keeps generation at most one lookup ahead of
                    // pricing.
                    lookupJob?.join()
                    val batchLookup = queueLookup(newOnes.map { it.searchQuery })
                    // AI generation continues immediately. Pricing can finish behind it,
                    // but the card and its link are already present.
                    launch {
                        batchLookup.join()
                        currentSearch()?.let { GiftStore.add(it) }
                    }
                }
                // After the last batch, the final lookup finishes before the list is saved.
                lookupJob?.join()
                currentSearch()?.let { GiftStore.add(it) }
            } finally {
                // A cancelled loop leaves busy to startSearch or startOver, which set it
                // themselves.
                if (isActive) busy = false
                loadingMore = false
            }
            // Reached only when the loop ends without cancellation.
            canLoadMore = !ranDry
        }
    }

    /** Merge Amazon price/image/link into the cards, a few queries at a time. */
    private suspend fun enrich(queries: List<String>) {
        // Duplicate queries are dropped, then groups of LOOKUP_GROUP run in turn: 10 queries make
        // groups of 4, 4 and 2.
        queries.distinct().chunked(LOOKUP_GROUP).forEach { enrichChunk(it) }
    }

    private suspend fun enrichChunk(queries: List<String>) {
        val found = try {
            AmazonProducts.lookup(queries)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed group is skipped and the remaining groups still run.
            return
        }
        if (found.isEmpty()) return
        val current = currentSearch() ?: return
        // Cards are matched by searchQuery, and each field is replaced only when the lookup has a
        // value, and a non-blank one for image and url.
        ideasState = IdeasState.Ready(current.copy(ideas = current.ideas.map { g ->
            val product = found[g.searchQuery] ?: return@map g
            g.copy(
                price = product.price ?: g.price,
                image = product.image?.takeIf { it.isNotBlank() } ?: g.image,
                url = product.url?.takeIf { it.isNotBlank() } ?: g.url,
                asin = product.asin ?: g.asin
            )
        }))
    }

    private fun currentSearch(): GiftSearch? {
        // Null while loading or failed, which several methods use as "no search yet".
        return (ideasState as? IdeasState.Ready)?.search
    }

    private fun updateReady(transform: (GiftSearch) -> GiftSearch) {
        val current = currentSearch() ?: return
        ideasState = IdeasState.Ready(transform(current))
    }

    private companion object {
        /**
         * Cards added per load-more step and the first auto-load goal.
         */
        const val BATCH_LIMIT = 50
        // Queries sent per Amazon lookup.
        const val LOOKUP_GROUP = 4
    }
}
