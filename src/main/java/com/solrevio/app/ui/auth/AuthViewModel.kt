/*
 * Exposes authentication state and actions to the UI by wrapping an AuthRepository. Auth state is
 * read from the repository's flow, while error and busy are local flows that the actions update.
 * Each sign-up, sign-in, code and password action launches in viewModelScope, raises busy, awaits
 * the repository, stores the result's error and then lowers busy. The companion factory builds the
 * view model around a given repository.
 */
package com.solrevio.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solrevio.shared.auth.AuthRepository
import com.solrevio.shared.auth.AuthState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AuthViewModel(private val repo: AuthRepository) : ViewModel() {

    /**
     * Starts as Loading until the repository emits; upstream collection stays active for 5 seconds
     * after the last collector leaves, so a brief gap in subscribers doesn't restart it.
     */
    val state: StateFlow<AuthState> = repo.state.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AuthState.Loading)

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    fun clearError() { _error.value = null }
    fun showError(message: String) { _error.value = message }

    /**
     * Assigning r.error unconditionally means a result whose error is null clears any earlier
     * message. The returned Job lets the caller wait for or cancel the request.
     */
    fun signUp(name: String, email: String, password: String): Job = viewModelScope.launch {
        _busy.value = true
        val r = repo.signUp(name, email, password)
        _error.value = r.error
        _busy.value = false
    }

    fun signIn(email: String, password: String): Job = viewModelScope.launch {
        _busy.value = true
        val r = repo.signIn(email, password)
        _error.value = r.error
        _busy.value = false
    }

    fun verify(code: String): Job = viewModelScope.launch {
        _busy.value = true
        val r = repo.verify(code)
        _error.value = r.error
        _busy.value = false
    }

    fun resend(): Job = viewModelScope.launch {
        _busy.value = true
        val r = repo.resendCode()
        _error.value = r.error
        _busy.value = false
    }

    fun forgotPassword(email: String): Job = viewModelScope.launch {
        _busy.value = true
        val r = repo.forgotPassword(email)
        _error.value = r.error
        _busy.value = false
    }

    fun resetPassword(code: String, newPassword: String): Job = viewModelScope.launch {
        _busy.value = true
        val r = repo.resetPassword(code, newPassword)
        _error.value = r.error
        _busy.value = false
    }

    /**
     * Unlike the actions above, this and cancelVerification leave busy untouched and clear the
     * error once the repository call returns.
     */
    fun cancelReset(): Job = viewModelScope.launch {
        repo.cancelReset()
        _error.value = null
    }

    /** Cancels a pending signup verification and clears the error. */
    fun cancelVerification(): Job = viewModelScope.launch { repo.cancelVerification(); _error.value = null }

    fun signOut(): Job = viewModelScope.launch { repo.signOut() }

    /**
     * onDone runs only after repo.deleteAccount returns; the error flow is not updated here.
     */
    fun deleteAccount(onDone: () -> Unit = {}): Job = viewModelScope.launch {
        repo.deleteAccount()
        onDone()
    }

    companion object {
        /**
         * create ignores modelClass and always returns an AuthViewModel, hence the unchecked cast.
         */
        fun factory(repo: AuthRepository): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(repo) as T
        }
    }
}
