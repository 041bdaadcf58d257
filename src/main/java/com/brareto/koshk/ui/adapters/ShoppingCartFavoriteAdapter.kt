/*
 * Shows DeletedCardModel records as swipeable rows where the user can change the selected
 * quantity, delete a record for good, or move it back into the shopping cart. onBindViewHolder
 * fills each row and wires its buttons. Every action builds or passes a model to a
 * ShoppingViewModel taken from the hosting activity, and deletion and restore also pass the row's
 * bound position to deleteItem. The adapter's context must be a FragmentActivity for any button
 * action to work.
 */
package com.brareto.koshk.ui.adapters

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.room.DeletedCardModel
import com.brareto.koshk.room.ShoppingCardModel
import com.brareto.koshk.room.ShoppingViewModel
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

class ShoppingCartFavoriteAdapter(context: Context, data: ArrayList<DeletedCardModel>) :
    ParentRecyclerAdapter<DeletedCardModel>(context, data) {
    /**
     * Reassigned from ViewModelProvider right before each use, so no path reads it uninitialized;
     * the provider returns the same activity-scoped instance each time.
     */
    private lateinit var deletedViewModel: ShoppingViewModel
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemView =
            LayoutInflater.from(mcontext)
                .inflate(R.layout.rv_card_shopping_favorite_cart, parent, false)
        return ShoppingCartHolder(itemView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ShoppingCartHolder.
        val myHolder = holder as ShoppingCartHolder
        val myModel = data[position]
        Glide.with(mcontext).load(myModel.imageDeleted).into(myHolder.productImage)
        myHolder.productName.text = myModel.nameDeleted
        myHolder.productDes.text = myModel.descDeleted
        // Shows the line total as unit price times the selected quantity string parsed to Int:
        // priceDeleted 5000 with selectedQuantityDeleted "3" gives 15000 between the price and
        // rial labels; a non-numeric quantity throws NumberFormatException.
        myHolder.productPrice.text = mcontext.getString(R.string.price) + " " + myModel.priceDeleted * myModel.selectedQuantityDeleted.toInt()  + " " + mcontext.getString(R.string.rial)
        myHolder.productQuantity.text = myModel.selectedQuantityDeleted
        // Pull-out mode with the rv_alerts view on the left edge reveals the action panel by
        // swiping; the right edge gets no view.
        myHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        myHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Left, myHolder.swipeContainer.findViewById(R.id.rv_alerts))
        myHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)
        myHolder.increase.setOnClickListener {
            // The current count is read from the shown text, not from the model; when it already
            // equals the cap in quantityDeleted, a toast is shown instead of incrementing.
            if (myModel.quantityDeleted == myHolder.productQuantity.text.toString().toInt())
                CommonUtil.makeToast(mcontext, mcontext.getString(R.string.enough))
            else
                updateData(
                    DeletedCardModel(
                        myModel.id,
                        myModel.groupIdDeleted,
                        myModel.quantityDeleted,
                        (myHolder.productQuantity.text.toString().toInt() + 1).toString(),
                        myModel.imageDeleted,
                        myModel.priceDeleted,
                        (myHolder.productQuantity.text.toString()
                            .toInt() + 1) * myModel.priceDeleted,
                        myModel.descDeleted,
                        myModel.nameDeleted, true
                    )
                )

        }
        myHolder.decrease.setOnClickListener {
            // A count of 1 is the floor and tapping decrease there does nothing; otherwise a copy
            // with the count minus one is written, e.g. 3 at 5000 becomes "2" and 10000.
            if (myHolder.productQuantity.text.toString().toInt() != 1)
                updateData(
                    DeletedCardModel(
                        myModel.id,
                        myModel.groupIdDeleted,
                        myModel.quantityDeleted,
                        (myHolder.productQuantity.text.toString().toInt() - 1).toString(),
                        myModel.imageDeleted,
                        myModel.priceDeleted,
                        (myHolder.productQuantity.text.toString()
                            .toInt() - 1) * myModel.priceDeleted,
                        myModel.descDeleted,
                        myModel.nameDeleted, true
                    )
                )

        }
        myHolder.buttFinalyDeleteCard.setOnClickListener {
            Log.e("<<<ID", myModel.id.toString())
            // Deletion waits for confirmation in a dialog, and the position captured at bind time
            // is passed along.
            deleteShopCard(myModel, position)
        }
        myHolder.buttAddToCard.setOnClickListener {
            // Restoring happens at once, with no confirmation step.
            addToCardAgain(myModel, position)
        }
    }

    /**
     * Builds a new non-cancelable confirmation dialog on each call, so back presses and outside
     * taps do nothing and only its yes and no buttons close it.
     */
    private fun deleteShopCard(deletedCardModel: DeletedCardModel, pos: Int) {
        val dialog = Dialog(mcontext)
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(false)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()
        // Makes the delete icon visible and starts infint_animation on it while the dialog is
        // shown.
        dialog.findViewById<ImageView>(R.id.delete_image).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.delete_image)
            .startAnimation(
                AnimationUtils.loadAnimation(
                    mcontext, R.anim.infint_animation
                )
            )
        dialog.findViewById<TextView>(R.id.txt_dialogTitle).text =
            mcontext.getString(R.string.delete_product)
        dialog.findViewById<Button>(R.id.butt_no).setOnClickListener { dialog.cancel() }
        // Confirming closes the dialog first, then removes the record through the view model and
        // passes the position to deleteItem.
        dialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {
            dialog.cancel()
            deletedViewModel = ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
            deletedViewModel.deleteDeletedCard(deletedCardModel)
            deleteItem(pos)
        }
    }

    /**
     * Persists the edited model through the activity-scoped view model; the cast throws
     * ClassCastException if the adapter's context is not a FragmentActivity.
     */
    private fun updateData(deletedCardModel: DeletedCardModel) {
        deletedViewModel = ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
        deletedViewModel.updateDeletedCard(deletedCardModel)
    }

     /**
      * Copies every field into a ShoppingCartModel with the final flag false and inserts it, then
      * deletes the DeletedCardModel and calls deleteItem. Because the insert comes first, the
      * record is in the cart before its old entry is removed.
      */
     private fun addToCardAgain(deletedCardModel: DeletedCardModel, pos: Int) {
         deletedViewModel = ViewModelProvider(mcontext as FragmentActivity).get(ShoppingViewModel::class.java)
         deletedViewModel.insert(
             ShoppingCardModel(
                 deletedCardModel.id,
                 deletedCardModel.groupIdDeleted,
                 deletedCardModel.quantityDeleted,
                 deletedCardModel.selectedQuantityDeleted,
                 deletedCardModel.imageDeleted,
                 deletedCardModel.priceDeleted,
                 deletedCardModel.quantityPriceDeleted,
                 deletedCardModel.descDeleted,
                 deletedCardModel.nameDeleted,
                 false
             )
         )
         deletedViewModel.deleteDeletedCard(deletedCardModel)
         deleteItem(pos)
     }

    /**
     * Looks up each row view once per holder, so binding only assigns values and listeners.
     */
    inner class ShoppingCartHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView = itemView.findViewById(R.id.image_product)
        val productName: TextView = itemView.findViewById(R.id.txt_productName)
        val productDes: TextView = itemView.findViewById(R.id.txt_productDisc)
        val productPrice: TextView = itemView.findViewById(R.id.txt_price)
        val productQuantity: TextView = itemView.findViewById(R.id.txt_productQuantity)
        val increase: ImageView = itemView.findViewById(R.id.butt_increase)
        val decrease: ImageView = itemView.findViewById(R.id.butt_decrease)
        val swipeContainer: SwipeLayout = itemView.findViewById(R.id.swipeContainer)
        val buttFinalyDeleteCard: TextView = itemView.findViewById(R.id.butt_finalyDeleteCard)
        val buttAddToCard: Button = itemView.findViewById(R.id.butt_returnToCard)

    }
}
