package app.quiz

/**
 * A view a presenter drives (BasePresenter<T : MvpView>). Each view interface declares the calls
 * its presenter makes.
 */
interface MvpView
