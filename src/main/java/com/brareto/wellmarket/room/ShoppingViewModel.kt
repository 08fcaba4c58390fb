package com.brareto.wellmarket.room

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
    Here we extend the AndroidViewModel(Application app) instead of ViewModel() because AndroidViewModel
takes Application class as a parameter where ViewModel has no parameter
the reason is we need the application context to pass it in ShoppingCardDataBase.getShopCardDataBase(context)
 */
class ShoppingViewModel(application: Application) : AndroidViewModel(application) {

    private val myRepository : ShoppingCardRepository
    /*

    this variable is defined here outside the init block
    to be initialized later so we can use it as a member variable
    and used to observe the data from the database
     */
    var allShoppingCards : LiveData<List<ShoppingCardModel>>
    var deletedCards:LiveData<List<DeletedCardModel>>

    init {
        // The application context is passed rather than an activity, so the database keeps no
        // reference to a screen.
        val myShoppingDAO= ShoppingCardDataBase.getShopCardDataBase(application).shopCardDAO()
        myRepository= ShoppingCardRepository(myShoppingDAO)

        /*
        here we initialize the allShoppingCards variable after we created the repository
         */
        allShoppingCards= myRepository.allShopCards
        // Both lists come from the repository, so they must be assigned after it.
        deletedCards = myRepository.deletedCards
    }

    /**
     * Every write launches on Dispatchers.IO in viewModelScope and returns the Job without
     * waiting. Observers see the change only later, and work still pending is cancelled when the
     * ViewModel is cleared.
     */
    fun insert(shoppingCardModel: ShoppingCardModel)=viewModelScope.launch(Dispatchers.IO) {
        myRepository.insert(shoppingCardModel)
    }

    fun insertDeletedCard(deletedCardModel: DeletedCardModel)=viewModelScope.launch(Dispatchers.IO) {
        myRepository.insertDeleted(deletedCardModel)
    }

    fun delete(shoppingCardModel: ShoppingCardModel)=viewModelScope.launch (Dispatchers.IO){
        myRepository.delete(shoppingCardModel)
    }
    fun deleteDeletedCard(deletedCardModel: DeletedCardModel)=viewModelScope.launch (Dispatchers.IO){
        myRepository.deleteDeletedCard(deletedCardModel)
    }

    fun update(shoppingCardModel: ShoppingCardModel)=viewModelScope.launch(Dispatchers.IO) {
        myRepository.update(shoppingCardModel)
    }
    fun updateDeletedCard(deletedCardModel: DeletedCardModel)=viewModelScope.launch(Dispatchers.IO) {
        myRepository.updateDeleted(deletedCardModel)
    }

    fun deleteAll()=viewModelScope.launch(Dispatchers.IO) {
        myRepository.deleteAll()
    }
}
