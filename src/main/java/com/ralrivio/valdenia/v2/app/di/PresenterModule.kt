package com.ralrivio.valdenia.v2.app.di

import app.usecase.HomeInteractor
import app.usecase.JobDetailUseCase
import app.usecase.JobFilterInteractor
import app.usecase.JobFilterUseCase
import app.usecase.JobInteractor
import app.usecase.JobUseCase
import app.usecase.LoginUseCase
import app.usecase.ConfirmedJobListUseCase
import app.usecase.FeedbackInteractor
import app.usecase.InboxInteractor
import app.usecase.MessageDetailUseCase
import app.usecase.MessageUseCase
import app.usecase.TaxiLogUseCase
import app.usecase.UnreadMessageCountUseCase
import com.ralrivio.valdenia.v2.app.features.confirmed_job.detail.JobDetailPresenter
import com.ralrivio.valdenia.v2.app.features.confirmed_job.listing.ConfirmedJobListPresenter
import com.ralrivio.valdenia.v2.app.features.feedback.FeedbackPresenter
import com.ralrivio.valdenia.v2.app.features.job.detail.JobDetailsPresenter
import com.ralrivio.valdenia.v2.app.features.job_filter.detail.JobFilterDetailPresenter
import com.ralrivio.valdenia.v2.app.features.job_filter.listing.JobFilterListPresenter
import com.ralrivio.valdenia.v2.app.features.job_postings.detail.JobPostingDetailsPresenter
import com.ralrivio.valdenia.v2.app.features.job_postings.listing.JobPostingListPresenter
import com.ralrivio.valdenia.v2.app.features.login.LoginPresenter
import com.ralrivio.valdenia.v2.app.features.main.MainPresenter
import com.ralrivio.valdenia.v2.app.features.message.detail.MessageDetailPresenter
import com.ralrivio.valdenia.v2.app.features.message.listing.MessageListPresenter
import com.ralrivio.valdenia.v2.app.features.report.step_four.StepFourPresenter
import com.ralrivio.valdenia.v2.app.features.report.step_one.StepOnePresenter
import com.ralrivio.valdenia.v2.app.features.report.step_three.StepThreePresenter
import com.ralrivio.valdenia.v2.app.features.report.step_two.StepTwoPresenter
import com.ralrivio.valdenia.v2.app.features.vehicle_selection.VehicleSelectionViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object PresenterModule {

    /**
     * Built once when the object is first accessed. getAppModule hands back this same Module
     * instance on every call, so every definition is declared only once.
     */
    private val appModule = module {

        // factory gives a fresh presenter on each injection, so no presenter state is shared
        // between screens or survives a screen being recreated. Each get<T>() is resolved when the
        // presenter is requested, so T must be declared in a module loaded with this one, or Koin
        // throws then.
        factory { MainPresenter(get<HomeInteractor>()) }

        factory { LoginPresenter(get<LoginUseCase>()) }

        // Declared with factory like the presenters, so Koin keeps no instance of its own and each
        // request builds a new one.
        factory { VehicleSelectionViewModel(get<LoginUseCase>()) }

        factory { JobPostingListPresenter(get<JobUseCase>()) }

        factory { JobPostingDetailsPresenter(get<LoginUseCase>()) }

        factory { JobDetailsPresenter(get<JobInteractor>()) }

        factory { JobFilterListPresenter(get<JobFilterUseCase>()) }

        factory { JobFilterDetailPresenter(get<JobFilterInteractor>()) }

        factory { ConfirmedJobListPresenter(get<ConfirmedJobListUseCase>()) }

        factory { JobDetailPresenter(get<JobDetailUseCase>()) }

        factory { MessageListPresenter(get<MessageUseCase>()) }

        factory { MessageDetailPresenter(get<MessageDetailUseCase>()) }

        factory { StepOnePresenter(get<InboxInteractor>()) }

        factory { StepTwoPresenter(get<UnreadMessageCountUseCase>()) }

        factory { StepThreePresenter(get<UnreadMessageCountUseCase>()) }

        factory { StepFourPresenter(get<TaxiLogUseCase>()) }

        factory { FeedbackPresenter(get<FeedbackInteractor>()) }
    }

    fun getAppModule(): Module {
        return appModule
    }
}
